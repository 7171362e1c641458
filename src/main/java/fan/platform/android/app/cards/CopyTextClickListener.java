/*
 * A click listener that puts one fixed string on the system clipboard as a plain-text clip, then
 * confirms with a short custom toast.
 */
package fan.platform.android.app.cards;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.fab.AppUtils;

import quarador.android.a049jalvarez.R;

/**
 * Copies the given text, e.g. a post's media URL from the debug label.
 */
public class CopyTextClickListener implements View.OnClickListener {
    public final String text;

    public CopyTextClickListener(String text) {
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; in that case nothing is copied and no toast appears,
        // so the confirmation only ever follows a real copy.
        if (clipboard != null) {
            // The first argument is the clip's label, not its content.
            clipboard.setPrimaryClip(ClipData.newPlainText("Copy text", text));
            AppUtils.makeCustomToastById(view.getContext(), R.string.CopyPostLinkToast, Toast.LENGTH_SHORT).show();
        }
    }
}
