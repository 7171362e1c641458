/*
 * Carries only an exception message, which may be null; toString returns it as is.
 */
package app.api;

/**
 * A request failure without an HTTP answer (no connection, bad response).
 */
public class ApiError {
    public String message;

    public ApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
