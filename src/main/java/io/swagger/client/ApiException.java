/*
 * A checked exception that carries the HTTP status code and the raw response body; its message is
 * HTTP followed by the code, for example HTTP 404.
 */
package io.swagger.client;

public class ApiException extends Exception {
    private final int code;
    private final String responseBody;

    public ApiException(int code, String responseBody) {
        super("HTTP " + code);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
