/*
 * Every test starts from open(). It seeds the backend with subscriptions enabled, signs in a fan
 * with id 7, waits for the config to reach ConfigManager, puts two plans in the store's storePlans
 * and launches SubscribeActivity from the superfan badge. tvContinue moves from the intro view vPv
 * to the plan list vIap, and plan views are then clicked to buy. Results are read from dialogs,
 * toasts, UserPrefs and the backend's bills, and whether a purchase succeeds depends on
 * store.testPaid and backend.testVerifies.
 */
package mobi.quarador.music.standard.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Collections;

import app.common.core.features.model.SubscriptionBean;
import app.config.ConfigManager;
import app.core.model.Forum;
import app.fab.ErrorMessages;
import app.fab.UserPrefs;
import lib.app.music.ui.billing.StoreBillingStandIn;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import quarador.android.a049jalvarez.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The subscription page: plans, buying and restoring through the store stand-in, close. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    StoreBillingStandIn store;
    SubscribeActivity page;
    MainActivity main;

    /** A signed-in fan opens the page from the header's superfan badge; the store lists two plans. */
    @Before
    public void open() {
        TestSysApplication.backend.seed("{\"forumConfig\":{\"legacyCloudConfig\":{\"subscription\":{\"enabled\":true}}}}");
        TestSysApplication.signIn(7, "Fan", false, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This wait orders the steps: the seeded config must be loaded before the badge is
        // clicked.
        TestSysApplication.waitFor(() -> ConfigManager.config.getSubscription().isEnabled());
        store = (StoreBillingStandIn) ErrorMessages.billingService;
        // The yearly plan has no currency and a comma-decimal price string, while the monthly one
        // carries USD. The price-format test depends on both.
        store.storePlans.add(plan("P1Y", "R$ 1.299,99", null));
        store.storePlans.add(plan("P1M", "$4.99", "USD"));
        main.findViewById(R.id.superfan).performClick();
        page = Robolectric.buildActivity(SubscribeActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
    }

    static SubscriptionBean plan(String period, String price, String currency) {
        SubscriptionBean plan = new SubscriptionBean();
        plan.period = period;
        plan.price = price;
        plan.currency = currency;
        // spuId is derived from the period, so the yearly plan becomes plan_P1Y, which the paid
        // test expects on the recorded bill.
        plan.spuId = "plan_" + period;
        return plan;
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsThePlansAtTheirMonthlyPrice() {
        SubscribeFragment plans = page.subscribeFragment;
        assertTrue(plans.vPv.isShown());
        page.findViewById(R.id.tvContinue).performClick();
        assertTrue(plans.vIap.isShown());
        // The yearly price 1.299,99 divided by 12 is 108.3325, shown as 108,33 in the same
        // comma-decimal format. The null currency leaves an empty prefix, hence the leading space.
        // The monthly plan keeps its own price with USD in front.
        assertEquals(" R$ 108,33 / month", text(plans.tvBestValueTop));
        assertEquals("USD $4.99 / month", text(plans.vSubs1));
    }

    @Test
    public void buyingUnpaidShowsTheErrorCodeAndGrantsNothing() {
        page.findViewById(R.id.tvContinue).performClick();
        // store.testPaid is left false in this test, so the purchase fails at the store, the
        // dialog shows an error code, and the user stays unsubscribed.
        page.subscribeFragment.vSubs1.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("EX-2004: billing unavailable", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(UserPrefs.instance.isSubscribed());
        assertFalse(page.isFinishing());
    }

    /** Paid at the store and verified by the server (both set by the test): subscribed, and the drawer offers My subscription. */
    @Test
    public void paidPurchaseTheServerVerifiesSubscribes() {
        store.testPaid = true;
        TestSysApplication.backend.testVerifies = true;
        page.findViewById(R.id.tvContinue).performClick();
        page.subscribeFragment.tvBestValueTop.performClick();
        TestSysApplication.waitFor(() -> page.isFinishing());
        assertTrue(UserPrefs.instance.isSubscribed());
        JsonObject bill = TestSysApplication.backend.bills.values().iterator().next();
        // bills is keyed by bill id. With one verified purchase, the first value is that bill, and
        // its status and spuId are checked together in one string.
        assertEquals("ACTIVE plan_P1Y", bill.get("orderStatus").getAsString() + " " + bill.get("spuId").getAsString());
        main.btMenu.performClick();
        TestSysApplication.settle(main);
        // The drawer is opened and settled before its menu is read, so the menu reflects the
        // subscription.
        assertTrue(main.navigationHelper.navigationView.getMenu().findItem(R.id.menu_subscription).isVisible());
    }

    /** Paid at the store, but the server refuses the bill, as it does unless a test says otherwise. */
    @Test
    public void paidPurchaseTheServerRefusesGrantsNothing() {
        store.testPaid = true;
        page.findViewById(R.id.tvContinue).performClick();
        page.subscribeFragment.tvBestValueTop.performClick();
        // The connecting dialog being cleared marks that verification has answered. The message
        // carries the HTTP status, the server's text and the FAIL_VERIFY_BILL reason on separate
        // lines.
        TestSysApplication.waitFor(() -> page.connectingDialog == null);
        assertEquals("EX-2005: Error: 402 - 402\nstore receipts cannot be verified here\nFAIL_VERIFY_BILL",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(UserPrefs.instance.isSubscribed());
        assertFalse(page.isFinishing());
    }

    @Test
    public void restoreAnswersThatNothingWasRestored() {
        page.findViewById(R.id.tvContinue).performClick();
        page.findViewById(R.id.tvRestore).performClick();
        ShadowLooper.idleMainLooper();
        // A restore with nothing bought ends in a generic toast, and the wait dialog must have
        // been dismissed.
        assertEquals("Oops, something went wrong.", text(ShadowToast.getLatestToast().getView().findViewById(R.id.text)));
        assertFalse(page.waitDialog.isShowing());
    }

    @Test
    public void closeGoesBackFromThePlansWhileFanForumsAreLoadedElseFinishes() {
        // With a non-empty fan-forum list, the first close goes back from the plans to the intro
        // without finishing. After idling, a second close on the intro finishes the page.
        SysApplication.instance.setFanForums(Collections.singletonList(new Forum()));
        page.findViewById(R.id.tvContinue).performClick();
        page.findViewById(R.id.btnClose).performClick();
        assertTrue(page.subscribeFragment.vPv.isShown());
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.btnClose).performClick();
        assertTrue(page.isFinishing());
    }
}
