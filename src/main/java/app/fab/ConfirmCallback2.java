/*
 * Adds nothing to DialogCancelCallback, so an implementer handles both confirm and cancel.
 */
package app.fab;

public interface ConfirmCallback2 extends DialogCancelCallback {
}
