/*
 * Drives MainActivity under Robolectric with view links, notification intents and a shortcut
 * intent, and checks which page or activity each one reaches and with which extras. The static
 * helpers build an ACTION_VIEW intent, start and focus the activity, and drain the activity's
 * queue of started intents to find one aimed at a given class. The pure parsing rules are checked
 * directly on AppUtils.parseDeepLink, while the other tests go through the activity lifecycle and
 * call TestSysApplication.waitFor between steps. Some tests sign in a user or reset static
 * NotzzFragment fields before starting, so that setup must come before start.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.deeplink.DeepLinkBean;
import app.fab.AppUtils;
import app.page.PageType;

import lib.app.music.ui.event.DeepLinkSwitchEvent;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;

/** Links, notification taps and shortcuts that reach MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Builds an ACTION_VIEW intent with no component whose data is the parsed link.
     * Robolectric.buildActivity adds the MainActivity component in start, while the
     * resolveActivity check uses the intent as built.
     */
    static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    static ActivityController<MainActivity> start(Intent intent) {
        // setup drives the activity through create and resume and makes it visible. Window focus
        // is then reported as gained, so code that waits for focus also runs before any check.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup().windowFocusChanged(true);
        // The condition is always true, so this call serves for whatever waitFor does before it
        // checks its condition, not for the condition itself.
        TestSysApplication.waitFor(() -> true);
        return c;
    }

    /** The first activity MainActivity started of this class, or null. */
    static Intent started(MainActivity activity, Class<?> cls) {
        // getNextStartedActivity removes each intent from Robolectric's queue. Non-matching
        // intents ahead of the match are consumed and will not be seen by a later call. The loop
        // ends at null once the queue is empty.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Implicit intents, which have no component, are skipped rather than dereferenced.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void linkPartsDecideThePage() {
        // A feed link with both a post id and a comment id picks the reply page. Without the
        // comment id it picks the single-post page, and an empty query after the id changes
        // nothing.
        assertEquals(PageType.REPLY_PAGE, AppUtils.parseDeepLink("esc://a049jalvarez/feed/12/comment/90").page);
        assertEquals(PageType.FANFEED_COMMENT_PAGE, AppUtils.parseDeepLink("esc://a049jalvarez/fanfeed/12/comment").page);
        assertEquals(PageType.SINGLE_PAGE, AppUtils.parseDeepLink("esc://a049jalvarez/feed/12").page);
        assertEquals(PageType.SINGLE_PAGE, AppUtils.parseDeepLink("esc://a049jalvarez/feed/12?").page);
        // The escapex scheme has no app segment. fanfeed/forum/artist/post/12 yields the fan post
        // page with element id "12", and input=true sets the keyboard flag.
        DeepLinkBean bean = AppUtils.parseDeepLink("escapex://fanfeed/forum/artist/post/12?input=true");
        assertEquals(PageType.FANFEED_SINGLE_PAGE, bean.page);
        assertEquals("12", bean.elementId);
        assertTrue(bean.keyboard);
        // An esc link that names another app yields NONE, while a plain https link is handed to
        // the browser page type.
        assertEquals(PageType.NONE, AppUtils.parseDeepLink("esc://otherapp/feed/12").page);
        assertEquals(PageType.BROWSER, AppUtils.parseDeepLink("https://example.org/x").page);
    }

    @Test
    public void replyLinkOpensThePostAtTheComment() {
        // In the started FeedSingleActivity intent, feed/12/comment/90 becomes postId 12 and
        // commentId 90, and input=true becomes isPopupKeyboard.
        Intent i = started(start(view("esc://a049jalvarez/feed/12/comment/90?input=true")).get(), FeedSingleActivity.class);
        assertEquals(12, i.getLongExtra("postId", 0));
        assertEquals(90, i.getLongExtra("commentId", 0));
        assertTrue(i.getBooleanExtra("isPopupKeyboard", false));
    }

    @Test
    public void escLinkToAFanPostOpensIt() {
        // Signs in before starting, so the link is handled with a session in place.
        TestSysApplication.signIn(7, "Fan", false, false);
        Intent i = started(start(view("esc://a049jalvarez/fanfeed/55")).get(), FanFeedSingleActivity.class);
        assertEquals(55, i.getLongExtra("fanFeedId", 0));
    }

    @Test
    public void escapexLinksReachMainActivityFromOutside() {
        for (String link : new String[]{"escapex://star", "escapex://redeem", "escapex://fanfeed/forum/artist/post/12"}) {
            // Resolves each link as a BROWSABLE view intent through the package manager. The check
            // therefore covers the manifest's intent filters, not MainActivity's own handling.
            ResolveInfo found = SysApplication.instance.getPackageManager().resolveActivity(view(link).addCategory(Intent.CATEGORY_BROWSABLE), 0);
            // The link is passed as the assertion message, so a failure names the link that did
            // not resolve.
            assertEquals(link, MainActivity.class.getName(), found.activityInfo.name);
        }
        TestSysApplication.signIn(7, "Fan", false, false);
        assertTrue(started(start(view("escapex://star")).get(), StarActivity.class) != null);
    }

    @Test
    public void malformedLinkGoesToTheFallback() {
        // The static flag keeps its value across tests in the same process. It is cleared here so
        // that the later true can only come from this link.
        NotzzFragment.deepLinkFallback = false;
        MainActivity activity = start(view("esc://a049jalvarez/nowhere/x")).get();
        assertTrue(NotzzFragment.deepLinkFallback);
        // An unknown path starts no activity at all; the queue is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedListLinkSwitchesTab() {
        // Starts with an empty intent, so any tab change comes only from the link that newIntent
        // delivers to the running activity.
        ActivityController<MainActivity> c = start(new Intent());
        c.newIntent(view("esc://a049jalvarez/fanfeed"));
        TestSysApplication.waitFor(() -> true);
        assertEquals(MainActivity.hubPageIndex, c.get().pager.getCurrentItem());
    }

    @Test
    public void openNotzzOpensThePost() {
        // The launch link's notzzid is "x", which is not a number, and the next line expects no
        // post to open for it.
        MainActivity activity = start(view("esc://a049jalvarez?open=open_notzz&notzzid=x")).get();
        assertNull(started(activity, FeedSingleActivity.class));
        // The open command travels as a query pair. notzzid 12 is added before the event is posted
        // on the default EventBus, and the final assertion expects MainActivity to open post 12
        // from it.
        DeepLinkSwitchEvent event = switchEvent("open_notzz", null);
        event.queryPairs.put("notzzid", "12");
        EventBus.getDefault().post(event);
        TestSysApplication.waitFor(() -> true);
        assertEquals(12, started(activity, FeedSingleActivity.class).getLongExtra("postId", 0));
    }

    @Test
    public void openArticonStaysInsideTheStickerFolder() throws Exception {
        // %2F is an encoded slash, so this articon id decodes to ../../secret, a path that climbs
        // out of the sticker folder. The next line expects no ArticonActivity to be started for
        // it.
        MainActivity activity = start(view("esc://a049jalvarez?open=open_articon&articonid=..%2F..%2Fsecret")).get();
        assertNull(started(activity, ArticonActivity.class));
        // No wait follows the post, so the check relies on the event being handled during the post
        // call.
        EventBus.getDefault().post(switchEvent("open_articon", "s1.png"));
        Intent i = started(activity, ArticonActivity.class);
        // A plain file name resolves under cacheDir/stickers/a049jalvarez, the same folder the
        // shortcut test creates.
        assertEquals(new File(activity.getCacheDir(), "stickers/a049jalvarez/s1.png").getPath(), i.getStringExtra("stickerFilePath"));
    }

    /**
     * Builds an event with a fresh query map holding open and articonid. A null articon is stored
     * as a null value, and callers add further pairs such as notzzid afterwards.
     */
    static DeepLinkSwitchEvent switchEvent(String open, String articon) {
        DeepLinkSwitchEvent e = new DeepLinkSwitchEvent();
        e.queryPairs = new java.util.HashMap<>();
        e.queryPairs.put("open", open);
        e.queryPairs.put("articonid", articon);
        return e;
    }

    @Test
    public void notificationTapLandsOnTheFeedPageAndRefreshesIt() {
        // One text post by an artist account is added to the backend twice. The first copy, added
        // before start, gives the notification page one item. The second, added after leaving that
        // page, lets a refresh show up as a second item.
        String post = "{\"postType\":\"TEXT\",\"context\":{\"message\":\"New\"},\"author\":{\"userId\":1,\"displayName\":\"Artist\",\"artist\":true}}";
        TestSysApplication.backend.addFeedPost(JsonParser.parseString(post).getAsJsonObject());
        ActivityController<MainActivity> c = start(new Intent());
        NotzzFragment page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 1);
        // Moving to the hub page first makes the notification's switch back to the notification
        // page observable.
        c.get().pager.setCurrentItem(MainActivity.hubPageIndex);
        TestSysApplication.backend.addFeedPost(JsonParser.parseString(post).getAsJsonObject());
        // Delivered through newIntent with gcmFunction notzz. The checks below expect it to select
        // the notification page and set NotzzFragment.needRefresh.
        c.newIntent(new Intent("mobi.quarador.music.standard.GCMFORNOTIFICATION").putExtra("gcmFunction", "notzz"));
        TestSysApplication.waitFor(() -> true);
        assertEquals(MainActivity.notzzPageIndex, c.get().pager.getCurrentItem());
        assertTrue(NotzzFragment.needRefresh);
        // Advances the main looper by one second so that main-thread tasks delayed by up to that
        // long can run. The final wait then expects two items and the flag cleared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 2 && !NotzzFragment.needRefresh);
    }

    @Test
    public void shortcutOpensTheStickerPageThatSharesToTheNamedApp() throws Exception {
        // The STARTARTICONPAGE action carries a directShare extra naming the package that the
        // later share intent must target.
        MainActivity activity = start(new Intent("mobi.quarador.music.standard.STARTARTICONPAGE").putExtra("directShare", "com.chat")).get();
        Intent i = started(activity, ArticonActivity.class);
        File folder = new File(activity.getCacheDir(), "stickers/a049jalvarez");
        // mkdirs and createNewFile both return false when their target already exists, so this
        // assertion also fails if the folder or the file was left over from an earlier run.
        assertTrue(folder.mkdirs() && new File(folder, "s1.png").createNewFile());
        // Replays the ArticonActivity intent captured from MainActivity, so the sticker page
        // receives exactly the extras MainActivity wrote.
        ArticonActivity page = Robolectric.buildActivity(ArticonActivity.class, i).setup().get();
        GridView grid = page.findViewById(R.id.gvStickers);
        // Clicks grid position 0 with a null view, so the page must act on the item index alone.
        grid.performItemClick(null, 0, 0);
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.chat", send.getPackage());
        // Only the file name at the end of the stream uri is asserted.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("s1.png"));
    }

    @Test
    public void playlistNotificationOpensThePlaylist() {
        ActivityController<MainActivity> c = start(new Intent());
        // gcmFunction playlist selects the image page and opens the playlist drawer.
        c.newIntent(new Intent("mobi.quarador.music.standard.GCMFORNOTIFICATION").putExtra("gcmFunction", "playlist"));
        TestSysApplication.waitFor(() -> true);
        assertEquals(MainActivity.imagePageIndex, c.get().pager.getCurrentItem());
        assertTrue(c.get().playlistDrawer.isOpened());
    }

    @Test
    public void starsBalanceShowsInTheHeaderAndOnStarActivity() {
        TestSysApplication.signIn(7, "Fan", false, false);
        // The session tracker's hearts value is expected to appear as the text "50" both in
        // MainActivity's header and on StarActivity.
        SysApplication.instance.getSessionTracker().setHearts(50);
        MainActivity activity = start(new Intent()).get();
        assertEquals("50", activity.tvHeaderStars.getText().toString());
        // Tapping the middle of the header starts StarActivity, and that captured intent is then
        // replayed to build the screen.
        activity.findViewById(R.id.header_layout_middle).performClick();
        Intent i = started(activity, StarActivity.class);
        StarActivity stars = Robolectric.buildActivity(StarActivity.class, i).setup().get();
        assertEquals("50", ((TextView) stars.findViewById(R.id.tvBalance)).getText().toString());
    }
}
