/*
 * Shows the star balance and buys a fixed number of stars on tap, reporting the outcome in a
 * toast.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import app.core.common.HeartsPurchaseManager;
import app.core.common.billing.PurchaseStatus;
import app.fab.AppUtils;

import lib.app.music.ui.BaseActivity;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

/**
 * The star balance, kept current from the session tracker, and a button that buys stars through
 * HeartsPurchaseManager.
 */
public class StarActivity extends BaseActivity {
    /**
     * Used both in the button label and in the purchase call, so the two always agree.
     */
    public static final int BUY_AMOUNT = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_activity);
        setToolbarTitle(R.string.stars);
        TextView balance = findViewById(R.id.tvBalance);
        // With this activity as owner, the label follows every change of the tracker's balance and
        // updates stop once the activity is destroyed.
        SysApplication.instance.getSessionTracker().getHeartsLiveData().observe(this, balance::setText);
        TextView buy = findViewById(R.id.btnBuy);
        buy.setText(getString(R.string.star_buy, BUY_AMOUNT));
        // Any status other than onSuccess is shown as a failure; the balance label is never set
        // here, only through the observer.
        buy.setOnClickListener(v -> HeartsPurchaseManager.getInstance().purchaseHearts(BUY_AMOUNT, (status, result) ->
                AppUtils.makeCustomToast(this, getString(status == PurchaseStatus.onSuccess
                        ? R.string.purchase_done : R.string.purchase_failed), Toast.LENGTH_SHORT).show()));
    }
}
