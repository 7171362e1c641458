/*
 * Empty defaults, so subclasses override just onSuccess and failures pass silently.
 */
package app.api;

/**
 * Callback that only needs the success result; failures are ignored.
 */
public abstract class BaseApiCallback implements ApiCallback<Object> {
    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onFailure(Object error) {
    }
}
