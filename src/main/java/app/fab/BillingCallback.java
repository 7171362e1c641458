/*
 * Abstract listener for a billing flow: subclasses must handle a result with its purchase, a
 * failure with its BillingFailure reason and message, and a cancel, while the start, finish and
 * check hooks default to doing nothing.
 */
package app.fab;

import app.common.core.features.model.SubscriptionBean;

import java.util.List;

import k.b.a.a.m_2;

public abstract class BillingCallback {

    public abstract void onResult(boolean isSuccess, m_2 purchase);

    public abstract void onError(ErrorMessages.BillingFailure failure, String errorMessage);

    public abstract void onCancel();

    public void onStart() { }

    public void onFinish() { }

    public void checkList(List<? extends SubscriptionBean> list) {
    }

    public void checkBean(SubscriptionBean bean) {
    }
}
