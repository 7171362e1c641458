package io.swagger.client.billing.model;

/**
 * A response model that keeps only a message string.
 */
public class BillingApiGatewayResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
