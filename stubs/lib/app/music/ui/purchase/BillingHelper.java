// Stand-in for the store purchase-flow helper (request 103); store billing is not rebuilt here, so
// it only holds the state MainActivity sets.
package lib.app.music.ui.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

public class BillingHelper {
    private static BillingHelper instance;

    public Activity activity;
    public String clientId;
    public Handler handler;
    public boolean busy;
    public int retryCount;
    public int failCount;
    public int pendingCount;

    public static synchronized BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper();
        }
        return instance;
    }

    /**
     * No store flow is ever started, so there is no result to take.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        busy = false;
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
        handler = null;
    }
}
