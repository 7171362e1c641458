package app.callbacks;

import android.content.DialogInterface;

import app.fab.ConfirmCallback;
import app.fab.DialogCancelCallback;

/**
 * Relays a dialog cancel to the callback. The callback must also implement DialogCancelCallback,
 * or the cast throws ClassCastException.
 */
public final class PostCancelListener implements DialogInterface.OnCancelListener {
    private final ConfirmCallback dialogCallback;

    @Override
    public final void onCancel(DialogInterface dialog) {
        ((DialogCancelCallback) dialogCallback).onCancel();
    }

    public PostCancelListener(ConfirmCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
