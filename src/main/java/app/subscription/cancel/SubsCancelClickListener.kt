/*
 * Handles a tap that cancels the bill held by the subscription fragment. It logs the tap, shows
 * the host HistoryActivity's loading state and asks the billing service to cancel. On success it
 * logs a status event, hides loading, shows a done dialog with the bill's end date and reloads the
 * fragment. On failure it hides loading, shows the API error where there is one and logs a failure
 * status.
 */
package app.subscription.cancel

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.EventChannel
import app.api.ApiCallback
import app.api.ApiManager
import app.callbacks.AppHelper
import util.log.Logger
import quarador.android.a049jalvarez.R
import io.swagger.client.ApiException
import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.history.HistoryActivity
import mobi.quarador.music.standard.history.MySubscriptionFragment

class SubsCancelClickListener(private val subscriptionFragment:MySubscriptionFragment.CancelListener, private val params:AnalyticsEvent):View.OnClickListener{
    override fun onClick(view: View?) {
        with(SysApplication.getInstance().analyticsTracker){
            // params belongs to the caller and is changed in place, so its action stays set to
            // cancelSubs after this tap.
            params.action = "cancelSubs"
            logEvent("SubsOrderCancelDialogTap",params)
        }

        (subscriptionFragment.fragment.activity as HistoryActivity).showLoading()
        // Loading is shown before this call, and each callback calls hideLoading. The casts
        // require the fragment's host activity to be a HistoryActivity.
        ApiManager.getInstance().getBillingService().cancelBill(subscriptionFragment.fragment.bill.billId, object:ApiCallback<Any>{
            override fun onSuccess(arg: Any) {
                Logger.DEFAULT.debug("cancelPayment - onSuccess")
                // Each outcome builds a fresh AnalyticsEvent, and the with block returns this, so
                // logEvent receives the configured event.
                SysApplication.getInstance().analyticsTracker.logEvent("CancelSubscribeStatus", with(
                    AnalyticsEvent()) {
                    status = "cancelsubscribe"
                    stopTimer()
                    put("Channel", EventChannel.Subs_order.name)
                    this
                })
                (subscriptionFragment.fragment.activity as HistoryActivity).hideLoading()
                // The end date fills the format placeholder of CancelSubsDoneExpire. It is
                // followed by a blank line and the description text.
                val endTime:String = MySubscriptionFragment.formatBillEndDate(subscriptionFragment.fragment)
                Logger.DEFAULT.debug("askSubsCancelDone, billEndDate = %s", endTime)

                val message: String = String.format(subscriptionFragment.fragment.requireActivity().getString(R.string.CancelSubsDoneExpire), endTime)+"\n\n"+
                        subscriptionFragment.fragment.requireActivity().getString(R.string.CancelSubsDoneDescription)

                // The first button gets an empty label, only the second gets the Okay text, and
                // both listeners are null.
                val dialog = AppHelper.showTwoButtonDialog(
                    subscriptionFragment.fragment.requireActivity(),
                    subscriptionFragment.fragment.requireActivity().getString(R.string.CancelSubsDoneTitle),
                    message,
                    "",
                    null,
                    subscriptionFragment.fragment.requireActivity().getString(R.string.Okay),
                    null
                )
                dialog.show()

                // Reload runs right after show(), without waiting for the dialog to close.
                subscriptionFragment.fragment.reload()
            }

            override fun onFailure(arg: Any) {
                Logger.DEFAULT.error("cancelPayment - onError")
                (subscriptionFragment.fragment.activity as HistoryActivity).hideLoading()
                SysApplication.getInstance().analyticsTracker.logEvent("CancelSubscribeStatus", with(AnalyticsEvent()) {
                    // Only an ApiException shows an error and attaches error details to the event.
                    // Any other failure argument is logged with just the backendfail status.
                    if(arg is ApiException){
                        AppHelper.showApiError(subscriptionFragment.fragment.activity,arg)
                        this.setError(arg, false)
                    }
                    status = "backendfail"
                    stopTimer()
                    put("Channel", EventChannel.Subs_order.name)
                    this
                })
            }

        })
    }
}
