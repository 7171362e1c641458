package io.swagger.client.billing.model;

/**
 * A price model that exposes only its currency code.
 */
public class BillingProductPrice {
    private String currencyCode;

    public String getCurrencyCode() {
        return currencyCode;
    }
}
