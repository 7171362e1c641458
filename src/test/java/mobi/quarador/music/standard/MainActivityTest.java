/*
 * Robolectric tests of the main screen: each test sets session, config and backend data on
 * TestSysApplication, builds MainActivity through start(), then drives it with clicks, back key
 * events, deep links and EventBus posts. The checks read the pager's current page, tab and header
 * views, and the next activity start the activity queued. Anything set before start() is read
 * while the activity is created, while changes made afterwards, such as a new sign-in or a hearts
 * value, are checked only after the main looper is idled. The page indexes and
 * MainActivity.fragments are read both through the instance and through the class, so they are
 * static.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.deeplink.DeepLinkBean;
import app.page.PageType;
import app.fab.AppUtils;
import app.music.fan.ui.event.FeedEvent;
import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.HubEvent;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.login.LoginActivity;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;
import sdk.analytics.tracker.FirebaseTracker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds the activity through create, start and resume with setup(). It then calls waitFor
     * with a condition that already holds, so the wait ends at its first check.
     */
    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSysApplication.waitFor(() -> true);
        return main;
    }

    /**
     * Robolectric removes the intent it returns from its queue, and returns null when nothing was
     * started. Each call therefore sees only starts made since the previous call, which is what
     * the assertNull checks rely on.
     */
    static Intent next(MainActivity main) {
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks the parent of the tab's custom view, which is the clickable tab container, rather
     * than the custom view itself.
     */
    static void tap(MainActivity main, int tab) {
        ((View) main.tabLayout.getTabAt(tab).getCustomView().getParent()).performClick();
        // Runs the posted page change, fragment resume and tracking work before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsTabsAndHeader() {
        MainActivity main = start();
        // The expected labels in tab order, from index 0 to 4. The tab count must match this
        // array's length.
        String[] names = {"Feed", "Activity", "Music", "Fans", "Camera"};
        assertEquals(names.length, main.tabLayout.getTabCount());
        for (int i = 0; i < names.length; i++) {
            View tab = main.tabLayout.getTabAt(i).getCustomView();
            assertEquals(names[i], ((TextView) tab.findViewById(R.id.tvTabName)).getText().toString());
            assertNotNull(((android.widget.ImageView) tab.findViewById(R.id.tab_icon)).getDrawable());
        }
        // The screen opens on the notzz page, not on tab 0.
        assertEquals(main.notzzPageIndex, main.pager.getCurrentItem());
        // Setting 25.7 hearts after start shows "25" in the header, so the fraction is dropped
        // rather than rounded, since rounding would give 26.
        SysApplication.instance.getSessionTracker().setHearts(25.7);
        ShadowLooper.idleMainLooper();
        assertEquals("25", main.tvHeaderStars.getText().toString());
    }

    @Test
    public void tappingEachTabShowsItsPage() {
        MainActivity main = start();
        String[] options = {"feed", "activity", "player", "hub", "camera"};
        for (int i = main.tabLayout.getTabCount() - 1; i >= 0; i--) {
            // Clears the recorded events so that get(0) below is the event from this tap alone.
            FirebaseTracker.instance.events.clear();
            tap(main, i);
            assertEquals(i, main.pager.getCurrentItem());
            // No user is signed in here, so the action page also queues a login start.
            if (i == main.actionPageIndex) {
                assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
            }
            assertTrue(MainActivity.fragments.get(i).isResumed());
            // The first event must start with NavOptionTap and contain the option for this index.
            // For example, index 2 must contain "player".
            assertTrue(FirebaseTracker.instance.events.toString(),
                    FirebaseTracker.instance.events.get(0).startsWith("NavOptionTap") && FirebaseTracker.instance.events.get(0).contains(options[i]));
        }
    }

    @Test
    public void actionTabDotClearsOnItsPage() {
        // The dot flag is set before start() so the tab reads it when it is built.
        SysApplication.instance.setShowActionDot(true);
        MainActivity main = start();
        View dot = main.tabLayout.getTabAt(main.actionPageIndex).getCustomView().findViewById(R.id.notify_icon);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Showing the action page both hides the dot and clears the stored flag, so it stays
        // cleared on the next start.
        tap(main, main.actionPageIndex);
        assertEquals(View.GONE, dot.getVisibility());
        assertFalse(SysApplication.instance.isShowActionDot());
    }

    @Test
    public void deepLinkSelectsTab() {
        MainActivity main = start();
        // A bean with only its page set to FANFEED_LIST_PAGE is dispatched with null as the third
        // argument. It must land on the hub page.
        DeepLinkBean bean = new DeepLinkBean();
        bean.page = PageType.FANFEED_LIST_PAGE;
        AppUtils.dispatchPage(main, bean, null);
        ShadowLooper.idleMainLooper();
        assertEquals(main.hubPageIndex, main.pager.getCurrentItem());
    }

    @Test
    public void creditAreaAsksLoggedOutUserToSignIn() {
        MainActivity main = start();
        // While logged out, the credit area sends the user to login. After signIn, the same click
        // opens StarActivity instead.
        main.findViewById(R.id.header_layout_middle).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        TestSysApplication.signIn(7, "Fan", false, false);
        main.findViewById(R.id.header_layout_middle).performClick();
        assertEquals(StarActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void superfanBadgeOpensSubscription() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // Both the badge and the emoji are enabled, yet only the badge shows, so the badge wins
        // when both are on.
        TestSysApplication.loadConfig("{\"legacyCloudConfig\":{\"superFan\":{\"badgeEnabled\":true},\"emoji\":{\"enabled\":true}}}");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.ivSuperFanBadge.getVisibility());
        assertEquals(View.GONE, main.ivEmoji.getVisibility());
        main.ivSuperFanBadge.performClick();
        assertEquals(SubscribeActivity.class.getName(), next(main).getComponent().getClassName());
        // The click also records this channel name in Analytics.channel before the subscription
        // opens.
        assertEquals("Top_right_corner", app.analytics.Analytics.channel);
    }

    @Test
    public void emojiOpensStickers() {
        // With only the emoji enabled, the emoji button shows and leads to the sticker activity.
        TestSysApplication.loadConfig("{\"legacyCloudConfig\":{\"emoji\":{\"enabled\":true}}}");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.ivEmoji.getVisibility());
        main.ivEmoji.performClick();
        assertEquals(ArticonActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void storeButtonOpensStoreLink() {
        // A configured store url makes the store button visible. Clicking it fires an ACTION_VIEW
        // intent carrying exactly that url.
        TestSysApplication.loadConfig("{\"legacyCloudConfig\":{\"store\":{\"url\":\"https://store.example/shop\"}}}");
        MainActivity main = start();
        View store = main.findViewById(R.id.fab_store);
        assertEquals(View.VISIBLE, store.getVisibility());
        store.performClick();
        Intent intent = next(main);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://store.example/shop", intent.getDataString());
    }

    @Test
    public void fanPostButtonOpensCameraPage() {
        TestSysApplication.signIn(7, "Fan", false, false);
        MainActivity main = start();
        tap(main, main.hubPageIndex);
        // Lets delayed main-looper work of up to 400 ms run, so the upload button is shown before
        // it is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        View fab = main.findViewById(R.id.fab_fanfeed_upload);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The switch to the camera page needs up to a further second of looper time after the
        // click.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(main.cameraPageIndex, main.pager.getCurrentItem());
    }

    /**
     * The back key closes the open layers in a fixed order: the navigation drawer, then the
     * playlist drawer, then any page other than notzz returns to the notzz page. Only on the notzz
     * page does back move the task to the background.
     */
    @Test
    public void backWalksTheChain() {
        MainActivity main = start();
        // The false argument opens the drawer without animation, so it is open at once.
        main.navigationHelper.drawerLayout.openDrawer(main.navigationHelper.navigationView, false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        TestSysApplication.settle(main);
        assertFalse(main.navigationHelper.drawerLayout.isDrawerOpen(main.navigationHelper.navigationView));
        main.ivPlaylistHandle.performClick();
        assertTrue(main.playlistDrawer.isOpened());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(main.playlistDrawer.isOpened());
        // This tap also queues a login start, because no user is signed in. That start is never
        // read.
        tap(main, main.actionPageIndex);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(main.notzzPageIndex, main.pager.getCurrentItem());
        // Leaving the action page must not send the task back as well.
        assertFalse(Shadows.shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(Shadows.shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void newPostsBringTheirPage() {
        MainActivity main = start();
        tap(main, main.actionPageIndex);
        // A successful post event from the hub brings the hub page forward even when another page
        // is showing. A feed event brings the notzz page forward.
        EventBus.getDefault().post(new HubEvent(EventType.createPostSuccess));
        ShadowLooper.idleMainLooper();
        assertEquals(main.hubPageIndex, main.pager.getCurrentItem());
        EventBus.getDefault().post(new FeedEvent(EventType.createPostSuccess));
        ShadowLooper.idleMainLooper();
        assertEquals(main.notzzPageIndex, main.pager.getCurrentItem());
    }

    @Test
    public void tutorialOpensOnFirstPostForNewMember() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // A tutorial count of 0 together with one artist post is the case where the tutorial
        // should open.
        TestSysApplication.backend.preferences.put("FEED_TUTORIAL_COUNT", new JsonPrimitive(0));
        long postId = TestSysApplication.backend.addFeedPost(JsonParser.parseString(
                "{\"postType\":\"TEXT\",\"context\":{\"message\":\"First\"},\"author\":{\"displayName\":\"Artist\",\"artist\":true}}").getAsJsonObject());
        MainActivity main = start();
        // Uses peek so the intent stays queued for next() on the following line.
        TestSysApplication.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = next(main);
        assertEquals(TutorialActivity.class.getName(), intent.getComponent().getClassName());
        // The tutorial receives the seeded post's id. The default of 0 would show up if the extra
        // were missing.
        assertEquals(postId, intent.getLongExtra("postId", 0));
    }

    @Test
    public void tutorialStaysClosedOnceDone() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // A count of 1 marks the tutorial as already done. The same post is seeded to show that
        // the count alone keeps it closed.
        TestSysApplication.backend.preferences.put("FEED_TUTORIAL_COUNT", new JsonPrimitive(1));
        TestSysApplication.backend.addFeedPost(JsonParser.parseString(
                "{\"postType\":\"TEXT\",\"context\":{\"message\":\"First\"},\"author\":{\"displayName\":\"Artist\",\"artist\":true}}").getAsJsonObject());
        MainActivity main = start();
        // The feed page asks once its first page is in; the question is then answered.
        TestSysApplication.waitFor(() -> ((NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex)).tutorialAsked && !main.tutorialPending);
        // No loading dialog remains and no activity was started once the question is answered.
        assertNull(main.loadingDialog);
        assertNull(next(main));
    }

    @Test
    public void artistButtonsOpenPostComposer() {
        TestSysApplication.signIn(1, "Artist", true, false);
        // Storage permissions are granted before start, and the test expects each button click to
        // start NotzzUploadActivity directly.
        Shadows.shadowOf(SysApplication.instance).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        // For a signed-in artist, both the music button and the feed upload button lead to the
        // same composer.
        for (int id : new int[]{R.id.fab_music, R.id.fab_feed_upload}) {
            View fab = main.findViewById(id);
            assertEquals(View.VISIBLE, fab.getVisibility());
            fab.performClick();
            assertEquals(NotzzUploadActivity.class.getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void liveButtonOffersGoLive() {
        TestSysApplication.signIn(1, "Artist", true, false);
        // liveMode 1 makes the live button visible for the artist.
        TestSysApplication.loadConfig("{\"legacyCloudConfig\":{\"app\":{\"liveMode\":1}}}");
        MainActivity main = start();
        View live = main.findViewById(R.id.fab_live);
        assertEquals(View.VISIBLE, live.getVisibility());
        live.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.golive_install_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button queues a market view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.esc.android.golive", next(main).getDataString());
        // With no store on the device, nothing opens and the app stays up.
        Shadows.shadowOf(main.getApplication()).checkActivities(true);
        live.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(next(main));
    }

    @Test
    public void promotionImageLeadsToStars() throws Exception {
        TestSysApplication.signIn(7, "Fan", false, false);
        // The bytes of a bundled drawable are served by the backend at /uploads/p1.png, so the
        // promotion image download has a real image to decode.
        try (InputStream png = SysApplication.instance.getResources().openRawResource(R.drawable.app_bg)) {
            TestSysApplication.backend.files.put("/uploads/p1.png", png.readAllBytes());
        }
        // The start and end times span the present, so the promotion with id p1 is active. Its url
        // points at the backend's own base url.
        TestSysApplication.loadConfig("{\"legacyDynamicConfig\":{\"promotion\":{\"id\":\"p1\",\"startTime\":\"2000-01-01T00:00:00Z\","
                + "\"endTime\":\"2100-01-01T00:00:00Z\",\"url\":\"" + TestSysApplication.backend.baseUrl() + "/uploads/p1.png\"}}}");
        MainActivity main = start();
        // The image loads in the background, so the test waits until a drawable is set before it
        // clicks.
        TestSysApplication.waitFor(() -> main.ivPromotion.getDrawable() != null);
        assertEquals(View.VISIBLE, main.ivPromotion.getVisibility());
        main.ivPromotion.performClick();
        assertEquals(StarActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void becomingTheArtistSwapsBadgeAndButtons() {
        TestSysApplication.signIn(7, "Fan", false, false);
        TestSysApplication.loadConfig("{\"legacyCloudConfig\":{\"superFan\":{\"badgeEnabled\":true}}}");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.ivSuperFanBadge.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_feed_upload).getVisibility());
        // Keeps the old list so the check below can show that the fragments list was replaced.
        List<Fragment> pages = MainActivity.fragments;
        // Signing in again with the same id but true as the third argument hides the badge and
        // shows feed upload. It also rebuilds the pages as a new list with the same number of
        // tabs, and the current page is resumed.
        TestSysApplication.signIn(7, "Now Artist", true, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.ivSuperFanBadge.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_feed_upload).getVisibility());
        assertNotSame(pages, MainActivity.fragments);
        assertEquals(pages.size(), main.tabLayout.getTabCount());
        assertTrue(MainActivity.fragments.get(main.pager.getCurrentItem()).isResumed());
    }

    @Test
    public void activityPageListsActivitiesAndMarksThemRead() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // Seeds one activity record without a read field. The page must both list it and mark it
        // read on the backend.
        TestSysApplication.backend.seed("{\"activities\":[{\"activityId\":1,\"type\":\"boost\",\"message\":\"Ann gave you 3 stars\"}]}");
        MainActivity main = start();
        tap(main, main.actionPageIndex);
        ActionFragment page = (ActionFragment) MainActivity.fragments.get(main.actionPageIndex);
        // Waits for both effects, since the list and the read mark arrive asynchronously.
        TestSysApplication.waitFor(() -> page.adapter.getCount() == 1
                && TestSysApplication.backend.activities.get(0).has("read"));
        assertEquals("Ann gave you 3 stars", page.adapter.getItem(0));
        // The user is signed in, so opening the action page starts no login.
        assertNull(next(main));
    }
}
