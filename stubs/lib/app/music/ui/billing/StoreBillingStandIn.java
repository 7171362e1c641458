// Stand-in for the store billing (Stripe, Google Play), which is not rebuilt here: the store lists
// no plans and nothing is paid, so a purchase fails and restore finds nothing, unless a test's own
// call lists plans or sets testPaid.
package lib.app.music.ui.billing;

import app.api.ApiCallback;
import app.common.core.features.model.SubscriptionBean;
import app.fab.ErrorMessages;
import app.common.core.features.service.BillingService;

import java.util.ArrayList;
import java.util.List;

public class StoreBillingStandIn extends BillingService {
    public final List<SubscriptionBean> storePlans = new ArrayList<>();
    public boolean testPaid;

    @Override
    public void init(Object options) {
    }

    @Override
    public void setLoading(boolean force) {
        subsBeanList = new ArrayList<>(storePlans);
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    public void purchase(SubscriptionBean plan) {
        if (listener == null) {
            return;
        }
        if (testPaid) {
            listener.onResult(true, null);
        } else {
            listener.onError(ErrorMessages.BillingFailure.FAIL_PURCHASE, "billing unavailable");
        }
    }

    @Override
    public void setRestoreCallback(ApiCallback callback) {
        if (testPaid) {
            callback.onSuccess(null);
        } else {
            callback.onFailure("billing unavailable");
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
