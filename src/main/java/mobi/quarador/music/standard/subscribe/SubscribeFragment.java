/*
 * Shows one of two panes chosen by the page that SubscribeActivity holds, and hands clicks back to
 * that activity for paging, purchase and restore. show rebuilds everything visible from the host's
 * page, the remaining quota and the billing plan list, so every page change or plan load is
 * followed by a call to it. Plan labels are read from ErrorMessages.billingService each time and
 * fall back to the unavailable text until the list has enough entries.
 */
package mobi.quarador.music.standard.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.core.features.model.SubscriptionBean;
import app.fab.ErrorMessages;

import java.util.List;

import quarador.android.a049jalvarez.R;

/**
 * The subscription pages of SubscribeActivity: the intro page (PAGE_PV) and the plan page
 * (PAGE_IAP) with two plans at their local monthly price and restore.
 */
public class SubscribeFragment extends Fragment {
    /**
     * Index of the last plan button tapped, 0 or 1, set even when the purchase is then skipped.
     */
    public int selectedPlan;
    /**
     * Declared as View but cast to TextView in show, so the layout must give a TextView for this
     * id and for vSubs1.
     */
    public View tvBestValueTop;
    public View vSubs1;
    public View vPv;
    public View vIap;
    /**
     * Set once the billing service has finished loading its plan list.
     */
    public boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscribe_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vPv = view.findViewById(R.id.vPv);
        vIap = view.findViewById(R.id.vIap);
        tvBestValueTop = view.findViewById(R.id.tvBestValueTop);
        vSubs1 = view.findViewById(R.id.vSubs1);
        tvBestValueTop.setOnClickListener(v -> buy(0));
        vSubs1.setOnClickListener(v -> buy(1));
        view.findViewById(R.id.tvRestore).setOnClickListener(v -> host().restorePurchases());
        // Continue moves the host to the plan page and redraws the panes from the new page.
        view.findViewById(R.id.tvContinue).setOnClickListener(v -> {
            host().setPage(SubscribeActivity.PAGE_IAP);
            show();
        });
        show();
    }

    public SubscribeActivity host() {
        // The cast requires a SubscribeActivity host, and getActivity is null once the fragment is
        // detached.
        return (SubscribeActivity) getActivity();
    }

    /**
     * Called by SubscribeActivity when the billing service has loaded the plans.
     */
    public void reload() {
        loaded = true;
        // Plans that arrive before the view exists are only flagged; the show call in
        // onViewCreated picks them up later.
        if (getView() != null) {
            show();
        }
    }

    /**
     * On the plan page, closing goes back to the intro page.
     */
    public void handleClose() {
        host().setPage(SubscribeActivity.PAGE_PV);
        show();
    }

    public void show() {
        // Any page other than PAGE_IAP shows the intro pane.
        boolean iap = host().getPage() == SubscribeActivity.PAGE_IAP;
        vPv.setVisibility(iap ? View.GONE : View.VISIBLE);
        vIap.setVisibility(iap ? View.VISIBLE : View.GONE);
        int quota = host().getRemainQuota();
        TextView tvQuota = getView().findViewById(R.id.tvQuota);
        tvQuota.setText(getString(R.string.subscribe_quota, quota));
        // The quota line is hidden when zero or fewer remain.
        tvQuota.setVisibility(quota > 0 ? View.VISIBLE : View.GONE);
        ((TextView) tvBestValueTop).setText(planText(0));
        ((TextView) vSubs1).setText(planText(1));
    }

    public String planText(int index) {
        SubscriptionBean plan = plan(index);
        return plan == null ? getString(R.string.plan_unavailable)
                : getString(R.string.plan_price, host().formatLocalPrice(plan));
    }

    public SubscriptionBean plan(int index) {
        // A missing billing service or list gives null, and index 1 needs at least two plans; for
        // example, a one-plan list gives null for index 1.
        List<SubscriptionBean> plans = ErrorMessages.billingService == null ? null : ErrorMessages.billingService.subsBeanList;
        return plans != null && plans.size() > index ? plans.get(index) : null;
    }

    /**
     * Before the plans are loaded a null plan defers the purchase until they arrive; after that a
     * missing plan cannot be bought.
     */
    public void buy(int index) {
        selectedPlan = index;
        SubscriptionBean plan = plan(index);
        // Before loading, a null plan still goes to startPurchase.
        if (plan == null && loaded) {
            return;
        }
        host().startPurchase(plan);
    }
}
