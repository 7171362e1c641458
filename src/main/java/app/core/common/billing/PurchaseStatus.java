/*
 * Two-value outcome of a purchase attempt: success or failure.
 */
package app.core.common.billing;

public enum PurchaseStatus {
    onSuccess, onFail
}
