/*
 * Dialog click listener that only dismisses its dialog, whichever button index is pressed.
 */
package app.dialog;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(StoreDialogHelper dialogUtil) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
