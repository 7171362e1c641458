/*
 * Routes a review-screen tap to the fragment's listener by kind. 0 calls onBack, 1 logs the
 * confirm tap and then calls onConfirm, and any other kind throws.
 */
package app.redemption.review

import android.view.View
import mobi.quarador.music.standard.application.SysApplication

// kind 0 handles the "previous" button, kind 1 the "confirm" button
class ReviewClickListener(private val kind:Int,private val fragment:RedemptionReviewFragment):View.OnClickListener{
    override fun onClick(view:View) {
        when(kind){
            // The listener is read at tap time, so one set after the view is built still receives
            // taps.
            0-> fragment.listener?.onBack()
            1->{
                SysApplication.getInstance().analyticsTracker.logEvent("RedAddressReviewTap")
                fragment.listener?.onConfirm()
            }
            else->throw NullPointerException()
        }
    }
}
