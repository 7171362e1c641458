/*
 * Drives the redemption flow under Robolectric for a signed-in user with id 9. The user opens the
 * redeem deep link from MainActivity, and each test fills the ten-field form and moves to the
 * review step, then goes back, confirms, or is refused. setUp adds GIFT-42 to the backend's
 * redemptionCodes before the page opens. fill types values in FORM order and presses Next, so
 * FORM, REVIEW and VALUES must stay aligned by index. Outcomes are read from the views and from
 * the backend's redemptions list.
 */
package mobi.quarador.music.standard.redemption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import app.fab.AppUtils;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;

@RunWith(RobolectricTestRunner.class)
public class RedemptionTest {
    /**
     * FORM, REVIEW and VALUES are parallel arrays: index i is the same field as form input, review
     * text and test value, and index 0 is the redeem code.
     */
    static final int[] FORM = {R.id.etCode, R.id.etName, R.id.etEmail, R.id.etPhone, R.id.etProvince, R.id.etCity,
            R.id.etDistrict, R.id.etSubDistrict, R.id.etAddress, R.id.etPostal};
    static final int[] REVIEW = {R.id.tvRedeemCode, R.id.tvName, R.id.tvEmail, R.id.tvPhone, R.id.tvProvince, R.id.tvCity,
            R.id.tvDistrict, R.id.tvSubDistrict, R.id.tvAddress, R.id.tvPostal};
    static final String[] VALUES = {"GIFT-42", "Ana Ruiz", "ana@example.org", "0912 345 678", "Taipei", "Xinyi",
            "Da'an", "Li 3", "5 Song Rd, 2F", "110"};

    RedemptionActivity activity;

    @Before
    public void setUp() {
        TestSysApplication.signIn(9, "Ana", false, false);
        TestSysApplication.backend.redemptionCodes.add("GIFT-42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link is built from SysApplication.shortName. Dispatching it is expected to start
        // RedemptionActivity as a new activity, which the next lines check before reusing that
        // Intent to build the page.
        AppUtils.dispatchPage(main, AppUtils.parseDeepLink("esc://" + SysApplication.shortName + "/redeem"), null);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RedemptionActivity.class.getName(), next.getComponent().getClassName());
        activity = Robolectric.buildActivity(RedemptionActivity.class, next).setup().get();
    }

    /**
     * values must hold at least FORM.length entries. Idling the main looper after Next runs the
     * posted work, so the review step or the field errors are in place before anything is
     * asserted.
     */
    void fill(String... values) {
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) activity.findViewById(FORM[i])).setText(values[i]);
        }
        activity.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
    }

    String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reviewShowsWhatWasEntered() {
        fill(VALUES);
        assertEquals(View.GONE, activity.findViewById(R.id.vForm).getVisibility());
        for (int i = 0; i < REVIEW.length; i++) {
            assertEquals(VALUES[i], shown(REVIEW[i]));
        }
    }

    @Test
    public void previousReturnsToTheFilledForm() {
        fill(VALUES);
        activity.findViewById(R.id.tvPrevious).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vForm).getVisibility());
        // tvRedeemCode must be absent, not just hidden, so going back is expected to take the
        // review views out of the hierarchy. The form fields must keep what was typed.
        assertNull(activity.findViewById(R.id.tvRedeemCode));
        for (int i = 0; i < FORM.length; i++) {
            assertEquals(VALUES[i], shown(FORM[i]));
        }
    }

    @Test
    public void confirmRecordsTheRedemption() {
        fill(VALUES);
        activity.findViewById(R.id.tvConfirm).performClick();
        // Confirming is asynchronous, and the activity finishing marks that the redemption call
        // has returned.
        TestSysApplication.waitFor(activity::isFinishing);
        assertEquals(1, TestSysApplication.backend.redemptions.size());
        JsonObject recorded = TestSysApplication.backend.redemptions.get(0);
        assertEquals("GIFT-42", recorded.get("code").getAsString());
        assertEquals(9, recorded.get("userId").getAsLong());
        JsonObject delivery = recorded.getAsJsonObject("delivery");
        String[] keys = {"name", "email", "phone", "province", "city", "district", "subDistrict", "address", "postal"};
        for (int i = 0; i < keys.length; i++) {
            // keys skip the code, so delivery key i is checked against VALUES[i + 1]. For example,
            // "name" is checked against "Ana Ruiz" and "postal" against "110".
            assertEquals(VALUES[i + 1], delivery.get(keys[i]).getAsString());
        }
    }

    @Test
    public void missingRequiredFieldIsRefused() {
        String[] values = VALUES.clone();
        // Index 8 is etAddress. A single space must count as empty, so the form has to trim before
        // its required-field check, and the error lands on that field.
        values[8] = " ";
        fill(values);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vForm).getVisibility());
        assertNull(activity.findViewById(R.id.tvRedeemCode));
        assertNotNull(((EditText) activity.findViewById(R.id.etAddress)).getError());
    }

    @Test
    public void unknownCodeIsReportedAndNothingRecorded() {
        String[] values = VALUES.clone();
        values[0] = "NOPE";
        // Only GIFT-42 was seeded, so NOPE passes the form and is refused only on confirm. The
        // test waits for an alert mentioning an unknown code, then expects no recorded redemption
        // and an open page.
        fill(values);
        activity.findViewById(R.id.tvConfirm).performClick();
        TestSysApplication.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("unknown code"));
        assertTrue(TestSysApplication.backend.redemptions.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
