/*
 * Opens HistoryActivity from MainActivity's drawer for a super fan whose single bill is seeded on
 * the local backend. It then checks the bill text and both outcomes of cancelling: success and a
 * refusal from the server. open() seeds the data, signs in, triggers the menu item, builds the
 * started activity and waits until the cancel button shows, the state both tests start from.
 */
package mobi.quarador.music.standard.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.TestSysApplication;
import quarador.android.a049jalvarez.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My subscription: the member's bill from the server and its cancelling. */
@RunWith(RobolectricTestRunner.class)
public class MySubscriptionTest {
    HistoryActivity history;
    /**
     * Cancel button; it is hidden after a successful cancel and still shown after a refusal.
     */
    View cancel;

    /** A subscribed member opens My subscription from the drawer. */
    @Before
    public void open() {
        // Subscription is enabled in the forum config, and one PAID bill is stored under billId 5.
        TestSysApplication.backend.seed("{\"forumConfig\":{\"legacyCloudConfig\":{\"subscription\":{\"enabled\":true}}},\"bills\":[{\"billId\":5,\"orderId\":50,\"spuId\":\"superfan_yearly\","
                + "\"orderStatus\":\"PAID\",\"endTime\":1784116800000}]}");
        // The last argument makes the member a super fan.
        TestSysApplication.signIn(7, "Fan", false, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the drawer's handler for the menu item as a tap would; the started intent is then
        // built into HistoryActivity.
        main.navigationHelper.navigationView.getMenu().performIdentifierAction(R.id.menu_subscription, 0);
        history = Robolectric.buildActivity(HistoryActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        cancel = history.findViewById(R.id.btnCancelSubs);
        // The bill loads asynchronously, and the button shows only once it is in.
        TestSysApplication.waitFor(() -> cancel.isShown());
    }

    String bill() {
        return ((TextView) history.findViewById(R.id.tvBill)).getText().toString();
    }

    @Test
    public void cancelMarksTheBillCancelledAndShowsTheEndDate() {
        assertEquals("Plan: superfan_yearly\nStatus: PAID\nPaid until: Jul 15, 2026", bill());
        cancel.performClick();
        TestSysApplication.waitFor(() -> bill().contains("CANCELLED"));
        // The backend keys bills by Long, hence 5L.
        assertEquals("CANCELLED", TestSysApplication.backend.bills.get(5L).get("orderStatus").getAsString());
        // The loadingDialog, a ProgressDialog, is among the shown dialogs too, so the filter picks
        // the other dialog.
        AlertDialog done = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).findFirst().get();
        assertEquals("Your subscription ends on Jul 15, 2026.\n\nYou keep your benefits until then.",
                Shadows.shadowOf(done).getMessage().toString());
        assertFalse(cancel.isShown());
        assertFalse(history.loadingDialog.isShowing());
    }

    @Test
    public void cancelTheServerRefusesShowsItsError() {
        // With no bills on the backend the cancel is refused, and the error shown starts with
        // "404: ".
        TestSysApplication.backend.bills.clear();
        cancel.performClick();
        TestSysApplication.waitFor(() -> !history.loadingDialog.isShowing());
        assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("404: "));
        // The bill did not change, so the button stays.
        assertTrue(cancel.isShown());
    }
}
