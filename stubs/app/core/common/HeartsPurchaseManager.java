// Stand-in for buying hearts in the app store, which is not rebuilt here: a purchase fails unless
// a test sets testPurchaseSucceeds; then the hearts are credited to the balance.
package app.core.common;

import app.core.common.billing.PurchaseStatus;
import app.viewmodel.HeartsViewModel;

import mobi.quarador.music.standard.application.SysApplication;

public class HeartsPurchaseManager {
    private static HeartsPurchaseManager instance;
    public static boolean testPurchaseSucceeds;

    public interface Callback {
        void onResult(PurchaseStatus status, Object result);
    }

    public static synchronized HeartsPurchaseManager getInstance() {
        if (instance == null) {
            instance = new HeartsPurchaseManager();
        }
        return instance;
    }

    /**
     * Buys stars, 10 hearts each.
     */
    public void purchaseHearts(int stars, Callback callback) {
        if (!testPurchaseSucceeds) {
            callback.onResult(PurchaseStatus.onFail, "billing unavailable");
            return;
        }
        HeartsViewModel hearts = SysApplication.instance.getSessionTracker();
        hearts.setHearts(hearts.getBalance().doubleValue() + stars * 10);
        callback.onResult(PurchaseStatus.onSuccess, stars);
    }
}
