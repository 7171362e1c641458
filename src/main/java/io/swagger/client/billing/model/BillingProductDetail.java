package io.swagger.client.billing.model;

/**
 * Declares no fields, so no part of the product body is kept.
 */
public class BillingProductDetail {
}
