/*
 * Handle whose owner ends its work with a single dispose call.
 */
package app.core.callbacks;

public interface DisposableTask {
    void dispose();
}
