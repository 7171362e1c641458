/*
 * A single-method callback that runs when the user confirms.
 */
package app.fab;

public interface ConfirmCallback {
    void onConfirm();
}
