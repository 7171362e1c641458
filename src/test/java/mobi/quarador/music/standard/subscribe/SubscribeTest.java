package mobi.quarador.music.standard.subscribe;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.common.core.features.model.SubscriptionBean;
import app.fab.ErrorMessages;
import app.fab.UserPrefs;
import lib.app.music.ui.billing.StoreBillingStandIn;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.TestSysApplication;
import quarador.android.a049jalvarez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    @Test
    public void explore() throws Exception {
        TestSysApplication.backend.seed("{\"forumConfig\":{\"legacyCloudConfig\":{\"subscription\":{\"enabled\":true},\"superFan\":{\"badgeEnabled\":true}}}}");
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSysApplication.backend.seed('{'foru");
        TestSysApplication.signIn(7, "Fan", false, false);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSysApplication.signIn(7, 'Fan', fals");
        Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("T2 " + System.currentTimeMillis() % 100000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " MainActivity main = Robolectric.buildAct");
        TestSysApplication.waitFor(() -> true);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSysApplication.waitFor(() -> true);");
        StoreBillingStandIn store = (StoreBillingStandIn) ErrorMessages.billingService;
        System.out.println("T " + System.currentTimeMillis() % 100000 + " StoreBillingStandIn store = (StoreBillin");
        SubscriptionBean plan = new SubscriptionBean();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " SubscriptionBean plan = new Subscription");
        plan.period = "P1Y";
        System.out.println("T " + System.currentTimeMillis() % 100000 + " plan.period = 'P1Y';");
        plan.price = "R$ 1.299,99";
        System.out.println("T " + System.currentTimeMillis() % 100000 + " plan.price = 'R$ 1.299,99';");
        store.storePlans.add(plan);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " store.storePlans.add(plan);");
        main.findViewById(R.id.superfan).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " main.findViewById(R.id.superfan).perform");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Intent intent = Shadows.shadowOf(main).g");
        System.out.println("intent " + intent);
        SubscribeActivity sub = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " SubscribeActivity sub = Robolectric.buil");
        ShadowLooper.idleMainLooper();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " ShadowLooper.idleMainLooper();");
        SubscribeFragment f = sub.subscribeFragment;
        System.out.println("T " + System.currentTimeMillis() % 100000 + " SubscribeFragment f = sub.subscribeFragm");
        System.out.println("pv visible " + f.vPv.isShown() + " iap " + f.vIap.isShown());
        sub.findViewById(R.id.tvContinue).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " sub.findViewById(R.id.tvContinue).perfor");
        System.out.println("plan0 " + ((TextView) f.tvBestValueTop).getText() + " | plan1 " + ((TextView) f.vSubs1).getText());
        f.tvBestValueTop.performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " f.tvBestValueTop.performClick();");
        ShadowLooper.idleMainLooper();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " ShadowLooper.idleMainLooper();");
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " Dialog d = ShadowDialog.getLatestDialog(");
        System.out.println("dialog " + d + " " + (d instanceof android.app.AlertDialog ? Shadows.shadowOf((android.app.AlertDialog) d).getMessage() : ""));
        System.out.println("subscribed " + UserPrefs.instance.isSubscribed());
        sub.findViewById(R.id.tvRestore).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " sub.findViewById(R.id.tvRestore).perform");
        ShadowLooper.idleMainLooper();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " ShadowLooper.idleMainLooper();");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        store.testPaid = true;
        System.out.println("T " + System.currentTimeMillis() % 100000 + " store.testPaid = true;");
        TestSysApplication.backend.user.addProperty("superFan", true);
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSysApplication.backend.user.addPrope");
        f.tvBestValueTop.performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " f.tvBestValueTop.performClick();");
        System.out.println("subscribed right after " + UserPrefs.instance.isSubscribed());
        TestSysApplication.waitFor(() -> sub.isFinishing());
        System.out.println("T " + System.currentTimeMillis() % 100000 + " TestSysApplication.waitFor(() -> sub.isF");
        System.out.println("subscribed " + UserPrefs.instance.isSubscribed() + " finishing " + sub.isFinishing());
        sub.findViewById(R.id.btnClose).performClick();
        System.out.println("T " + System.currentTimeMillis() % 100000 + " sub.findViewById(R.id.btnClose).performC");
    }
}
