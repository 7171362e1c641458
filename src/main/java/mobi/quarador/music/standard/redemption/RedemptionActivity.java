/*
 * Collects a redemption code and delivery details from a form, shows them in a review fragment,
 * and sends them to the redemption service once the user confirms. review validates the form,
 * copies the fields into code and delivery, hides the form and puts the review fragment into
 * flReview with this activity as its listener. onBack undoes that swap. onConfirm sends the saved
 * code and delivery, then closes the activity on success or shows the API error, or a generic
 * message, on failure. code and delivery therefore hold whatever the last review captured.
 */
package mobi.quarador.music.standard.redemption;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.callbacks.AppHelper;
import app.fab.AppUtils;
import app.redemption.review.RedemptionReviewFragment;
import app.redemption.review.ReviewListener;

import io.swagger.client.ApiException;

import java.io.Serializable;

import quarador.android.a049jalvarez.R;

/**
 * Coupon redemption, reached from the redeem deep link: the code and the delivery address, a
 * review step, then the redemption request.
 */
public class RedemptionActivity extends AppCompatActivity implements ReviewListener {

    /**
     * Where the prize is delivered.
     */
    public static class RedemptionDelivery implements Serializable {
        /**
         * Every field comes from trimmed form text, so optional fields left blank are empty
         * strings rather than null.
         */
        public String name;
        public String email;
        public String phone;
        public String province;
        public String city;
        public String district;
        public String subDistrict;
        public String address;
        public String postal;
    }

    public String code;
    public RedemptionDelivery delivery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redemption_activity);
        findViewById(R.id.btnNext).setOnClickListener(v -> review());
    }

    public String text(int id) {
        // Trimming makes an entry of only spaces count as empty in review.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    public void review() {
        // The code, and the name, phone and address the prize goes to, are required.
        for (int id : new int[]{R.id.etCode, R.id.etName, R.id.etPhone, R.id.etAddress}) {
            // Checking stops at the first empty field, so only one error shows at a time. With the
            // code filled and the name blank, only etName is marked.
            if (text(id).isEmpty()) {
                ((EditText) findViewById(id)).setError(getString(R.string.required));
                return;
            }
        }
        code = text(R.id.etCode);
        delivery = new RedemptionDelivery();
        delivery.name = text(R.id.etName);
        delivery.email = text(R.id.etEmail);
        delivery.phone = text(R.id.etPhone);
        delivery.province = text(R.id.etProvince);
        delivery.city = text(R.id.etCity);
        delivery.district = text(R.id.etDistrict);
        delivery.subDistrict = text(R.id.etSubDistrict);
        delivery.address = text(R.id.etAddress);
        delivery.postal = text(R.id.etPostal);
        RedemptionReviewFragment fragment = RedemptionReviewFragment.Factory.createInstance(code, delivery);
        fragment.setListener(this);
        // The form is hidden rather than removed, so its entries are still there when onBack shows
        // it again.
        findViewById(R.id.vForm).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(R.id.flReview, fragment).commit();
    }

    @Override
    public void onBack() {
        // Removes whatever fragment sits in flReview at the time.
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(R.id.flReview)).commit();
        findViewById(R.id.vForm).setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfirm() {
        ApiManager.getInstance().getRedemptionService().redeem(code, delivery, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.makeCustomToast(RedemptionActivity.this, getString(R.string.redeem_done), Toast.LENGTH_SHORT).show();
                // The activity finishes only on success, so after a failure the review stays in
                // place and confirming again resends the same code and delivery.
                finish();
            }

            @Override
            public void onFailure(Object error) {
                // ApiException failures get the API's own error display; anything else gets the
                // generic Oops message.
                if (error instanceof ApiException) {
                    AppHelper.showApiError(RedemptionActivity.this, (ApiException) error);
                } else {
                    AppUtils.makeCustomToast(RedemptionActivity.this, getString(R.string.Oops), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
