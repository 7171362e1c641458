/*
 * Subclasses supply init, loading, purchase, restore and destroy. They report results through the
 * shared listener field, so set it with setListener before loading.
 */
package app.common.core.features.service;

import app.api.ApiCallback;
import app.common.core.features.model.SubscriptionBean;
import app.fab.BillingCallback;

import java.util.List;

/**
 * The store billing the app buys subscriptions through. MainActivity picks the provider and keeps
 * it in ErrorMessages.billingService; results and errors go to the listener.
 */
public abstract class BillingService {
    public BillingCallback listener;
    /**
     * The plans of the last load.
     */
    public List<SubscriptionBean> subsBeanList;

    public abstract void init(Object options);

    /**
     * Loads the plan list; ends with listener.onFinish(), or onError with FAIL_SUBSCRIPTION_GET_LIST.
     */
    public abstract void setLoading(boolean force);

    public abstract void purchase(SubscriptionBean plan);

    /**
     * Registers the callback and starts restoring the user's purchases; the callback gets the
     * outcome.
     */
    public abstract void setRestoreCallback(ApiCallback callback);

    public abstract void destroy();

    public void setListener(BillingCallback listener) {
        this.listener = listener;
    }
}
