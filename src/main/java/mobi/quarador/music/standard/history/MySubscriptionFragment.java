/*
 * Shows the user's latest billing record and lets them cancel it. onViewCreated wires the cancel
 * button and calls reload. reload asks the server for bills while the host shows its loading
 * dialog, keeps the first bill in the bill field, and redraws the text and the button.
 * formatBillEndDate reads that field, so it is called only once bill is set. The host must be
 * HistoryActivity, because reload casts the activity to that type.
 */
package mobi.quarador.music.standard.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsEvent;
import app.api.ApiCallback;
import app.api.ApiManager;
import app.callbacks.AppHelper;
import app.subscription.cancel.SubsCancelClickListener;

import io.swagger.client.ApiException;
import io.swagger.client.billing.model.BillingBill;
import io.swagger.client.billing.model.BillingGetBillsResponse;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import quarador.android.a049jalvarez.R;

/**
 * The user's current subscription bill, with a button that cancels it.
 */
public class MySubscriptionFragment extends Fragment {
    /**
     * The bill from the last successful reload, or null when the server returned none.
     */
    public BillingBill bill;

    /**
     * Hands the fragment to SubsCancelClickListener.
     */
    public static class CancelListener {
        public final MySubscriptionFragment fragment;

        public CancelListener(MySubscriptionFragment fragment) {
            this.fragment = fragment;
        }
    }

    public static String formatBillEndDate(MySubscriptionFragment fragment) {
        // A null end time gives an empty string. Otherwise the value is read as milliseconds since
        // the epoch and formatted as a medium-length local date.
        Long endTime = fragment.bill.getEndTime();
        return endTime == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(endTime));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_subscription_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnCancelSubs).setOnClickListener(new SubsCancelClickListener(new CancelListener(this), new AnalyticsEvent()));
        reload();
    }

    /**
     * Loads the latest bill; the cancel button shows only while there is one that is not cancelled.
     */
    public void reload() {
        ((HistoryActivity) getActivity()).showLoading();
        // Both outcomes of the callback hide the dialog opened above, so it never stays up after
        // an answer.
        ApiManager.getInstance().getBills(null, null, null, null, 1, 1, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                ((HistoryActivity) getActivity()).hideLoading();
                List<BillingBill> bills = ((BillingGetBillsResponse) result).getData();
                // A null or empty list clears bill, which shows the no-subscription text and hides
                // the cancel button.
                bill = bills == null || bills.isEmpty() ? null : bills.get(0);
                View view = getView();
                // Only a status of exactly CANCELLED hides the button; any other status, an
                // unknown one included, keeps it visible.
                boolean active = bill != null && !"CANCELLED".equals(bill.getOrderStatus());
                ((TextView) view.findViewById(R.id.tvBill)).setText(bill == null ? getString(R.string.no_subscription)
                        : getString(R.string.bill, bill.getSpuId(), bill.getOrderStatus(), formatBillEndDate(MySubscriptionFragment.this)));
                view.findViewById(R.id.btnCancelSubs).setVisibility(active ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object error) {
                ((HistoryActivity) getActivity()).hideLoading();
                // Errors that are not ApiException close the dialog without any message.
                if (error instanceof ApiException) {
                    AppHelper.showApiError(getActivity(), (ApiException) error);
                }
            }
        });
    }
}
