/*
 * A bill model holding an id, the product's spuId, an order status string and an end time, all
 * boxed so each can be null.
 */
package io.swagger.client.billing.model;

/**
 * One bill of the billing API's bill list.
 */
public class BillingBill {
    private Long billId;
    private String spuId;
    private String orderStatus;
    private Long endTime;

    public Long getBillId() {
        return billId;
    }

    public String getSpuId() {
        return spuId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * End of the paid period, in epoch milliseconds.
     */
    public Long getEndTime() {
        return endTime;
    }
}
