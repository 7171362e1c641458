/*
 * Exercises MainActivity's navigation drawer and the screens its items open. It covers the header,
 * item visibility set by the loaded config and the signed-in member, the login check on
 * member-only items, the debug screen behind fifteen avatar taps, and a few target screens. start
 * can load a legacyCloudConfig before the activity is built, so the menu is built from that
 * config. tap fires a menu item and returns the next started intent, or null when the item starts
 * nothing.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import app.analytics.Analytics;
import mobi.quarador.music.standard.DebugActivity;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.SettingsActivity;
import mobi.quarador.music.standard.StarActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.login.LoginActivity;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.subscribe.SubscribeGoDealsActivity;

import com.uservoice.uservoicesdk.activity.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a049jalvarez.R;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * With null, the test loads no config and the activity is built with whatever config is
     * already present.
     */
    static MainActivity start(String legacyCloudConfig) {
        if (legacyCloudConfig != null) {
            TestSysApplication.loadConfig("{\"legacyCloudConfig\":" + legacyCloudConfig + "}");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSysApplication.waitFor(() -> true);
        return main;
    }

    /** Taps the item as the drawer's menu does, and answers the screen it started. */
    static Intent tap(MainActivity main, int item) {
        // performIdentifierAction runs the menu's own selection handler, and idling the main
        // looper lets any work that handler posted finish before the intent is read.
        main.navigationHelper.navigationView.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity also removes the intent, so consecutive taps each see only their
        // own screen.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void menuButtonOpensDrawerWithHeaderAndItems() {
        MainActivity main = start(null);
        main.btMenu.performClick();
        TestSysApplication.settle(main);
        NavigationDrawerHelper drawer = main.navigationHelper;
        assertTrue(drawer.drawerLayout.isDrawerOpen(drawer.navigationView));
        View header = drawer.navigationView.getHeaderView(0);
        assertEquals("Artist", ((TextView) header.findViewById(R.id.textView)).getText().toString());
        assertTrue(header.findViewById(R.id.imageView).isShown());
        Menu menu = drawer.navigationView.getMenu();
        for (int id : new int[]{R.id.menu_fanboard, R.id.menu_credit, R.id.menu_settings, R.id.menu_help, R.id.menu_feedback}) {
            assertTrue(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void fifteenAvatarTapsOpenDebugScreen() {
        MainActivity main = start(null);
        View avatar = main.navigationHelper.navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Fourteen taps start nothing and the fifteenth opens the debug screen, so the trigger is
        // exactly fifteen taps.
        for (int i = 0; i < 14; i++) {
            avatar.performClick();
        }
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        avatar.performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DebugActivity.class.getName(), screen(intent));
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        // The switch toggles hasStarted, so the expected value is the opposite of what it held
        // before the click.
        boolean on = !SysApplication.instance.hasStarted;
        debug.findViewById(R.id.switchDebugIds).performClick();
        assertEquals(on, SysApplication.instance.hasStarted);
    }

    @Test
    public void itemsOpenTheirScreens() {
        MainActivity main = start(null);
        Intent help = tap(main, R.id.menu_help);
        assertEquals(WebViewActivityNew.class.getName(), screen(help));
        assertEquals(main.getString(R.string.FaqLink), help.getStringExtra("url"));
        assertEquals(SettingsActivity.class.getName(), screen(tap(main, R.id.menu_settings)));
        assertEquals(ContactActivity.class.getName(), screen(tap(main, R.id.menu_feedback)));
        // The server hint item opens no screen, so tap returns null.
        assertNull(tap(main, R.id.menu_server_hint));
    }

    @Test
    public void loggedOutUserMeetsTheLoginCheck() {
        // Enabled subscription makes the superfan item present. While signed out, each member item
        // leads to LoginActivity instead of its own screen.
        MainActivity main = start("{\"subscription\":{\"enabled\":true}}");
        assertEquals(LoginActivity.class.getName(), screen(tap(main, R.id.menu_fanboard)));
        assertEquals(LoginActivity.class.getName(), screen(tap(main, R.id.menu_credit)));
        assertEquals(LoginActivity.class.getName(), screen(tap(main, R.id.menu_superfan)));
        // Signing in on the same activity changes where the items go without a rebuild, so the
        // login check happens at tap time.
        TestSysApplication.signIn(7, "Fan", false, false);
        assertEquals(FanBoardActivity.class.getName(), screen(tap(main, R.id.menu_fanboard)));
        assertEquals(StarActivity.class.getName(), screen(tap(main, R.id.menu_credit)));
    }

    @Test
    public void superfanItemOpensTheSubscriptionScreenTheOfferChooses() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // Here the member signs in before start, so the menu is built for a member: superfan is
        // shown and the subscription item is hidden.
        MainActivity main = start("{\"subscription\":{\"enabled\":true}}");
        assertTrue(main.navigationHelper.navigationView.getMenu().findItem(R.id.menu_superfan).isVisible());
        assertFalse(main.navigationHelper.navigationView.getMenu().findItem(R.id.menu_subscription).isVisible());
        assertEquals(SubscribeActivity.class.getName(), screen(tap(main, R.id.menu_superfan)));
        // Opening the subscription screen from the drawer records the analytics channel as Menu.
        assertEquals("Menu", Analytics.channel);
        // An available goDealsOffer sends the same item to the deals variant.
        MainActivity deals = start("{\"subscription\":{\"enabled\":true},\"goDealsOffer\":{\"available\":true}}");
        assertEquals(SubscribeGoDealsActivity.class.getName(), screen(tap(deals, R.id.menu_superfan)));
    }

    @Test
    public void itemVisibilityFollowsConfigAndUser() {
        // Unlike the other tests, the fourth signIn flag is true and the device's manufacturer and
        // model are set. Under these, superfan and credit are hidden, while the configured store
        // url makes the store item visible.
        TestSysApplication.signIn(7, "Fan", false, true);
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        MainActivity main = start("{\"subscription\":{\"enabled\":true},\"store\":{\"url\":\"https://store.example/shop\"}}");
        Menu menu = main.navigationHelper.navigationView.getMenu();
        assertFalse(menu.findItem(R.id.menu_superfan).isVisible());
        assertFalse(menu.findItem(R.id.menu_credit).isVisible());
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        Intent store = tap(main, R.id.menu_store);
        // The store item opens the configured url with ACTION_VIEW instead of one of the app's own
        // screens.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/shop", store.getDataString());
    }

    @Test
    public void storeItemHiddenWithoutStore() {
        MainActivity main = start(null);
        // Without a store url or subscription in the config, both items stay hidden.
        assertFalse(main.navigationHelper.navigationView.getMenu().findItem(R.id.menu_store).isVisible());
        assertFalse(main.navigationHelper.navigationView.getMenu().findItem(R.id.menu_superfan).isVisible());
    }

    @Test
    public void fanBoardListsThreads() {
        // Thread 2 has the larger createTime and lands at position 0, so the adapter lists newest
        // first and holds titles.
        TestSysApplication.backend.seed("{\"threads\":[{\"threadId\":1,\"createTime\":1,\"title\":\"Older\"},"
                + "{\"threadId\":2,\"createTime\":2,\"title\":\"Newest\"}]}");
        FanBoardActivity board = Robolectric.buildActivity(FanBoardActivity.class).setup().get();
        TestSysApplication.waitFor(() -> board.adapter.getCount() == 2);
        assertEquals("Newest", board.adapter.getItem(0));
        assertEquals(2, ((ListView) board.findViewById(R.id.lvThreads)).getCount());
    }

    @Test
    public void settingsSwitchesAreSaved() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch music = settings.findViewById(R.id.switchMusic);
        boolean on = !music.isChecked();
        music.performClick();
        // The default passed to getBoolean is the opposite value, so a preference that was never
        // written fails the check.
        assertEquals(on, SysApplication.switchPlayOnStart);
        assertEquals(on, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("switch_music_play_on_start_2", !on));
    }

    @Test
    public void helpPageLoadsItsUrl() {
        WebViewActivityNew web = Robolectric.buildActivity(WebViewActivityNew.class,
                new Intent().putExtra("url", "https://help.example/faq")).setup().get();
        assertEquals("https://help.example/faq", Shadows.shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void starScreenShowsBalanceAndBuysNothingUnpaid() {
        // The balance is set before the screen is built, and the screen shows it on creation.
        SysApplication.instance.getSessionTracker().setHearts(42);
        StarActivity stars = Robolectric.buildActivity(StarActivity.class).setup().get();
        TextView balance = stars.findViewById(R.id.tvBalance);
        assertEquals("42", balance.getText().toString());
        stars.findViewById(R.id.btnBuy).performClick();
        // Buying without a completed purchase shows the failure toast and leaves the balance at
        // 42.
        assertEquals(stars.getString(R.string.purchase_failed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals("42", balance.getText().toString());
    }
}
