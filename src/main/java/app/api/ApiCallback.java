/*
 * The outcome of one service request; when a callback is given, BaseService.execute calls exactly
 * one of the two methods on the main thread.
 */
package app.api;

/**
 * Result of an API request. Failures carry an io.swagger.client.ApiException (HTTP error), an
 * ApiError (no HTTP answer) or a String.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(Object error);
}
