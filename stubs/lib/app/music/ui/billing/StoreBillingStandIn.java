// Stand-in for the store billing (Stripe, Google Play), which is not rebuilt here: no plans,
// nothing is paid and a purchase fails, unless a test sets testPurchaseSucceeds.
package lib.app.music.ui.billing;

import app.api.ApiCallback;
import app.common.core.features.model.SubscriptionBean;
import app.fab.ErrorMessages;
import app.common.core.features.service.BillingService;

import java.util.ArrayList;

public class StoreBillingStandIn extends BillingService {
    public static boolean testPurchaseSucceeds;

    @Override
    public void init(Object options) {
    }

    @Override
    public void setLoading(boolean force) {
        if (subsBeanList == null) {
            subsBeanList = new ArrayList<>();
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void purchase(SubscriptionBean plan) {
        if (listener == null) {
            return;
        }
        if (testPurchaseSucceeds) {
            listener.onResult(true, null);
        } else {
            listener.onError(ErrorMessages.BillingFailure.FAIL_PURCHASE, "billing unavailable");
        }
    }

    @Override
    public void setRestoreCallback(ApiCallback callback) {
        callback.onFailure("billing unavailable");
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
