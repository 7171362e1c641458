/*
 * A ProgressDialog subclass that adds nothing but a constructor, so its look and behaviour are the
 * platform's.
 */
package app.net.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
