package io.swagger.client.billing.model;

import java.util.List;

/**
 * A wrapper whose data field holds the list of bills.
 */
public class BillingGetBillsResponse {
    private List<BillingBill> data;

    public List<BillingBill> getData() {
        return data;
    }
}
