/*
 * Shows a read-only summary of a coupon code and delivery details, with back and confirm buttons.
 * createInstance packs both values into the arguments bundle, onCreate unpacks them into the
 * fields, and onViewCreated copies them into the layout's text views. Taps go through
 * ReviewClickListener to listener. The host must set listener for taps to reach it.
 */
package app.redemption.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import quarador.android.a049jalvarez.R
import quarador.android.a049jalvarez.R.id
import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.redemption.RedemptionActivity
import mobi.quarador.music.standard.util.extendobject.TypefaceTextView

class RedemptionReviewFragment : Fragment() {
    var delivery:RedemptionActivity.RedemptionDelivery? = null
    var couponCode:String? = null

    companion object Factory{
        /**
         * The keys must match those read in onCreate, and the delivery is stored with
         * putSerializable, so it travels as a Serializable.
         */
        fun createInstance(couponCode:String?,delivery:RedemptionActivity.RedemptionDelivery):RedemptionReviewFragment{
            val b = Bundle()
            b.putString("coupon_key", couponCode)
            b.putSerializable("delivery_key", delivery)
            val f = RedemptionReviewFragment()
            f.arguments  = b
            return f
        }
    }

    var listener:ReviewListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments survive fragment re-creation, so the values are read back here rather than
        // taken through a constructor.
        couponCode = arguments?.getString("coupon_key")
        // The non-null cast throws when the delivery argument is absent, so the fragment must be
        // created through createInstance.
        delivery = arguments?.getSerializable("delivery_key") as RedemptionActivity.RedemptionDelivery
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.redemption_review,container, false)
    }

    override fun onStart() {
        super.onStart()
        // Because this is logged in onStart, it fires each time the fragment starts again, not
        // only on first display.
        SysApplication.getInstance().analyticsTracker.logEvent("RedAddressReviewPV")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null-safe reads of delivery pass null text when onCreate did not fill it.
        requireView().findViewById<TypefaceTextView>(R.id.tvRedeemCode).text = couponCode
        requireView().findViewById<TypefaceTextView>(R.id.tvName).text = delivery?.name
        requireView().findViewById<TypefaceTextView>(R.id.tvEmail).text = delivery?.email
        requireView().findViewById<TypefaceTextView>(R.id.tvPhone).text = delivery?.phone
        requireView().findViewById<TypefaceTextView>(R.id.tvProvince).text = delivery?.province
        requireView().findViewById<TypefaceTextView>(R.id.tvCity).text = delivery?.city
        requireView().findViewById<TypefaceTextView>(R.id.tvDistrict).text = delivery?.district
        requireView().findViewById<TypefaceTextView>(R.id.tvSubDistrict).text = delivery?.subDistrict
        requireView().findViewById<TypefaceTextView>(R.id.tvAddress).text = delivery?.address
        requireView().findViewById<TypefaceTextView>(R.id.tvPostal).text = delivery?.postal
        // 0 and 1 select the back and confirm branches in ReviewClickListener.
        requireView().findViewById<TypefaceTextView>(R.id.tvPrevious).setOnClickListener(ReviewClickListener(0,this))
        requireView().findViewById<TypefaceTextView>(R.id.tvConfirm).setOnClickListener(ReviewClickListener(1,this))
    }

}
