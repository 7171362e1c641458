/*
 * Plain data holder for a plan, with price and currency kept as strings beside the structured
 * productPrice.
 */
package app.common.core.features.model;

import io.swagger.client.billing.model.BillingProductPrice;

/**
 * A subscription plan offered by the store.
 */
public class SubscriptionBean {
    /** The backend's product id of the plan. */
    public String spuId;
    /** ISO-8601 period, e.g. P1M */
    public String period;
    public String price;
    public String currency;
    public BillingProductPrice productPrice;
}
