package io.swagger.client.billing.model;

/**
 * A generic billing response with a nullable numeric code and a message.
 */
public class BillingResponse {
    private Integer code;
    private String message;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
