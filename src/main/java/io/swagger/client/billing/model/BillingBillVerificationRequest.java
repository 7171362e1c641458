package io.swagger.client.billing.model;

/**
 * The request body for bill verification, built with the chained spuId setter.
 */
public class BillingBillVerificationRequest {
    private String spuId;

    public BillingBillVerificationRequest spuId(String spuId) {
        this.spuId = spuId;
        return this;
    }
}
