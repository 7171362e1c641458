// Stand-in for the store billing (Stripe, Google Play), which is not rebuilt here: the store lists
// no plans and nothing is paid, so a purchase fails and restore finds nothing, unless a test's own
// call lists plans or sets testPaid. A paid purchase succeeds only once the app's server verifies
// the bill.
package lib.app.music.ui.billing;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.common.core.features.model.SubscriptionBean;
import app.fab.ErrorMessages;
import app.common.core.features.service.BillingService;
import io.swagger.client.billing.model.BillingBillVerificationRequest;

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
            // The store's order number is the time of the purchase.
            ApiManager.getInstance().verifyBill(System.currentTimeMillis(), new BillingBillVerificationRequest().spuId(plan.spuId), new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    if (listener != null) {
                        listener.onResult(true, null);
                    }
                }

                @Override
                public void onFailure(Object error) {
                    if (listener != null) {
                        listener.onError(ErrorMessages.BillingFailure.FAIL_VERIFY_BILL, ErrorMessages.instance.formatError(error, ErrorMessages.BillingFailure.FAIL_VERIFY_BILL));
                    }
                }
            });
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
