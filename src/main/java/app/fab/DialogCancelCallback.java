/*
 * Adds a cancel hook to the confirm callback, so one object answers both outcomes of a dialog.
 */
package app.fab;

public interface DialogCancelCallback extends ConfirmCallback {
    void onCancel();
}
