/*
 * A completion callback interface with one method, called when background work ends.
 */
package fan.platform.android.data;

/**
 * Told when a background request is done; gets the failure, or null on success.
 */
public interface ReadyCallback {
    void onReady(Object result);
}
