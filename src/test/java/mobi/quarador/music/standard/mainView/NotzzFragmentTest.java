/*
 * Exercises NotzzFragment, MainActivity's artist feed page, against posts added to the local
 * backend. seed adds three posts, signIn puts hearts both on the backend and in the app's wallet,
 * and open builds MainActivity and waits for all three rows; the post added last comes first, so
 * rows 0, 1 and 2 hold posts 13, 12 and 11. row lays out the RecyclerView at a fixed size so each
 * row has a view holder. The helpers read row text, backend stars, dialogs and started intents,
 * and the tests tap row views, then check what the backend stored and what the row or the next
 * screen shows.
 */
package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.fab.UserPrefs;

import fan.platform.android.app.model.FeedBean;

import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.FeedSingleActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.login.LoginActivity;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.util.account.EnterUserNameActivtiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a049jalvarez.R;

/** The artist feed page of MainActivity, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotzzFragmentTest {
    /**
     * Author JSON spliced into each post; userId 1 is the artist, so signing in as 1 makes the
     * member the author.
     */
    static final String AUTHOR = "\"author\":{\"userId\":1,\"displayName\":\"Artist\",\"artist\":true}";
    MainActivity activity;
    NotzzFragment page;

    /** Three posts: 13 locked (2 stars), 12 plain, 11 in French with two top fans and a comment. */
    void seed() {
        // Post 11 has the "fr" locale, one top comment and two givers, Ann with 3 stars and Bob
        // with 7, which the row totals as 10.
        post("{\"postId\":11,\"postType\":\"TEXT\",\"context\":{\"message\":\"Bonjour\",\"locale\":\"fr\"}," + AUTHOR + ","
                + "\"topComments\":[{\"commentId\":90,\"author\":{\"userId\":5,\"displayName\":\"Ann\",\"artist\":false},\"context\":{\"message\":\"Nice\"}}],"
                + "\"superstars\":[{\"userId\":5,\"displayName\":\"Ann\",\"superstarCount\":3},{\"userId\":6,\"displayName\":\"Bob\",\"superstarCount\":7}]}");
        post("{\"postId\":12,\"postType\":\"TEXT\",\"context\":{\"message\":\"Second\"}," + AUTHOR + "}");
        // Post 13 is locked behind two stars; at 10 hearts a star, as starTapAddsAStarOnTheBackend
        // shows, an unlock costs 20 hearts.
        post("{\"postId\":13,\"postType\":\"TEXT\",\"context\":{\"message\":\"Locked\"}," + AUTHOR + ","
                + "\"constraint\":{\"constraintType\":\"STAR\",\"constraintUnit\":2,\"enabled\":true}}");
        // The backend answers a translation of "Bonjour" with "Hello".
        TestSysApplication.backend.translations.put("Bonjour", "Hello");
    }

    static void post(String json) {
        TestSysApplication.backend.addFeedPost(JsonParser.parseString(json).getAsJsonObject());
    }

    /** A member with hearts on the stand-in and in the app's wallet. */
    static void signIn(long userId, boolean artist, int hearts) {
        TestSysApplication.backend.hearts = hearts;
        TestSysApplication.signIn(userId, artist ? "Artist" : "Fan", artist, false);
        SysApplication.instance.getSessionTracker().setHearts(hearts);
    }

    void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        // Waits until the adapter exists and holds all three posts.
        TestSysApplication.waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 3);
    }

    /** The row of the post at this position, laid out. */
    View row(int position) {
        // An exact 480 by 6000 measure is tall enough for every row to be laid out; a position
        // that was not laid out would give a null holder.
        page.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        page.list.layout(0, 0, 480, 6000);
        return page.list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Scans the post's superstars for this member and returns null when they gave none.
     */
    static JsonObject giver(long postId, long userId) {
        for (com.google.gson.JsonElement e : TestSysApplication.backend.feedPosts.get(postId).getAsJsonArray("superstars")) {
            if (e.getAsJsonObject().get("userId").getAsLong() == userId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the tap posted before the caller reads the result.
        ShadowLooper.idleMainLooper();
    }

    static void tap(View row, int id) {
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsShowTextCountsAndTopFans() {
        seed();
        signIn(7, false, 0);
        open();
        View locked = row(0);
        assertTrue(text(locked, R.id.article_text).endsWith("Locked"));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.notzz_room_artist_badge).getVisibility());
        View fans = row(2);
        assertTrue(text(fans, R.id.article_text).endsWith("Bonjour"));
        // 10 is Ann's 3 plus Bob's 7.
        assertEquals("10", text(fans, R.id.notzz_like_number_text));
        assertEquals("3", text(fans, R.id.notzz_comment_text));
        ViewGroup board = fans.findViewById(R.id.starboard);
        assertEquals(3, board.getChildCount());
        // The bigger giver comes first: Bob's 7 before Ann's 3.
        assertEquals("7", text(board.getChildAt(0), R.id.fan_star_count));
        assertEquals("3", text(board.getChildAt(1), R.id.fan_star_count));
        // Only the locked post shows the badge; plain post 12 does not.
        assertEquals(View.GONE, row(1).findViewById(R.id.notzz_room_artist_badge).getVisibility());
    }

    @Test
    public void starTapAddsAStarOnTheBackend() {
        seed();
        signIn(7, false, 100);
        open();
        // One star tap with 100 hearts costs 10: the backend drops to 90, the header shows "90",
        // and the row shows 1 star in total and 1 from this member.
        tap(row(1), R.id.notzz_like_layout);
        TestSysApplication.waitFor(() -> "1".equals(text(row(1), R.id.notzz_like_number_text)));
        assertEquals(1, giver(12, 7).get("superstarCount").getAsInt());
        // A delta of 0 makes the hearts comparison exact.
        assertEquals(90, TestSysApplication.backend.hearts, 0);
        assertEquals("1", text(row(1), R.id.notzz_like_number_my_text));
        assertEquals("90", activity.tvHeaderStars.getText().toString());
    }

    @Test
    public void deleteRemovesThePostThereAndFromTheList() {
        seed();
        // User 1 with the artist flag is the posts' author, so the more menu's first item is
        // delete.
        signIn(1, true, 0);
        open();
        tap(row(1), R.id.more_image);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.PostActionMoreDeletePost), menu.getItems()[0]);
        menu.clickOnItem(0);
        confirm();
        // After the delete two rows remain, and row 1 now holds post 11.
        TestSysApplication.waitFor(() -> !TestSysApplication.backend.feedPosts.containsKey(12L) && page.adapter.getItemCount() == 2);
        assertTrue(text(row(1), R.id.article_text).endsWith("Bonjour"));
    }

    @Test
    public void translateShowsTheTranslationAndTogglesBack() {
        seed();
        signIn(7, false, 0);
        open();
        // The same view is reused across both taps, while the article text is read again from a
        // freshly laid-out row.
        TextView translate = row(2).findViewById(R.id.translate_textview);
        assertEquals(activity.getString(R.string.TranslationTap), translate.getText().toString());
        translate.performClick();
        TestSysApplication.waitFor(() -> text(row(2), R.id.article_text).endsWith("Hello"));
        assertEquals(activity.getString(R.string.OriginalTap), translate.getText().toString());
        translate.performClick();
        // No wait here: the original text must be back within the click itself.
        assertTrue(text(row(2), R.id.article_text).endsWith("Bonjour"));
    }

    @Test
    public void lockedPostStaysLockedWithoutStars() {
        seed();
        signIn(7, false, 0);
        open();
        // With 0 hearts, the tap on the locked post first asks for confirmation and then shows the
        // no-stars dialog, which is confirmed too.
        tap(row(0), R.id.notzz_like_layout);
        confirm();
        AlertDialog noStars = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.boost_no_stars), shadowOf(noStars).getMessage().toString());
        confirm();
        // The condition already holds, so this only idles the looper once.
        TestSysApplication.waitFor(() -> true);
        assertTrue(TestSysApplication.backend.unlockedPosts.isEmpty());
        assertTrue(TestSysApplication.backend.feedPosts.get(13L).getAsJsonObject("constraint").get("enabled").getAsBoolean());
        assertNull(giver(13, 7));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.notzz_room_artist_badge).getVisibility());
    }

    /** The first activity the page started of this class, or null. */
    Intent started(Class<?> cls) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void unlockWithEnoughStarsSpendsThemAndOpensThePost() {
        seed();
        signIn(7, false, 100);
        open();
        // The comment area of the locked post offers the unlock; confirming spends 2 stars, 20
        // hearts, leaving 80.
        tap(row(0), R.id.notzz_comment_layout_linear);
        confirm();
        TestSysApplication.waitFor(() -> !((FeedBean) page.adapter.getItem(0)).isStarLocked());
        assertTrue(TestSysApplication.backend.unlockedPosts.contains(13L));
        assertEquals(80, TestSysApplication.backend.hearts, 0);
        // The unlock tap itself opens nothing; only the second tap starts FeedSingleActivity.
        assertNull(started(FeedSingleActivity.class));
        tap(row(0), R.id.notzz_comment_layout_linear);
        Intent i = started(FeedSingleActivity.class);
        assertEquals(13, i.getLongExtra("postId", 0));
        // The single view loads the post itself and must also see it unlocked.
        FeedSingleActivity single = Robolectric.buildActivity(FeedSingleActivity.class, i).setup().get();
        TestSysApplication.waitFor(() -> single.adapter.getItemCount() == 1);
        assertFalse(((FeedBean) single.adapter.getItem(0)).isStarLocked());
    }

    @Test
    public void loggedOutTapSignsInByPhoneThenRunsAndAsksANewMemberForANickname() {
        // No sign-in, so the star tap sends the member to LoginActivity first.
        seed();
        TestSysApplication.backend.hearts = 100;
        SysApplication.instance.getSessionTracker().setHearts(100);
        open();
        tap(row(1), R.id.notzz_like_layout);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        // An empty phone number stops the step with an error on the field.
        login.nextButton.performClick();
        assertNotNull(login.phoneInput.getError());
        login.phoneInput.setText("+15550100");
        login.nextButton.performClick();
        TestSysApplication.waitFor(() -> login.codeInput.getVisibility() == View.VISIBLE);
        // A wrong code brings up a dialog mentioning the wrong pincode, and the login screen stays
        // open.
        login.codeInput.setText("000000x");
        login.nextButton.performClick();
        TestSysApplication.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("wrong pincode"));
        assertFalse(login.isFinishing());

        // The backend keeps the code it issued for each phone; using it lets the login succeed.
        login.codeInput.setText(TestSysApplication.backend.pincodes.get("+15550100"));
        login.nextButton.performClick();
        TestSysApplication.waitFor(() -> login.isFinishing() && !TestSysApplication.backend.devices.isEmpty());
        // The id the backend gave the new member must be the one the app now holds.
        long me = TestSysApplication.backend.user.get("userId").getAsLong();
        assertEquals(me, UserPrefs.instance.getUserId());
        // The star tapped before logging in is given once the login succeeds: post 12 gets 1 star
        // from the new member.
        TestSysApplication.waitFor(() -> giver(12, me) != null);
        assertEquals(1, giver(12, me).get("superstarCount").getAsInt());
        // A new member is then sent to EnterUserNameActivtiy to choose a nickname.
        assertEquals(EnterUserNameActivtiy.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void captionExpandsThenOpensThePost() {
        StringBuilder text = new StringBuilder();
        // Eighty words, from "word0 " to "word79 ", are long enough to be cut; the full text ends
        // with "word79 ".
        for (int i = 0; i < 80; i++) {
            text.append("word").append(i).append(' ');
        }
        post("{\"postId\":21,\"postType\":\"TEXT\",\"context\":{\"message\":\"" + text + "\"}," + AUTHOR + "}");
        signIn(7, false, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 1);
        // The first layout lets the caption post its cut, idling runs it, and the next row() reads
        // the result ending in the view-more text.
        row(0);
        ShadowLooper.idleMainLooper();
        assertTrue(text(row(0), R.id.article_text).endsWith(activity.getString(R.string.ViewMore)));
        // The first caption tap only expands the text; the second opens post 21.
        tap(row(0), R.id.caption);
        assertTrue(text(row(0), R.id.article_text).endsWith("word79 "));
        assertNull(started(FeedSingleActivity.class));
        tap(row(0), R.id.caption);
        assertEquals(21, started(FeedSingleActivity.class).getLongExtra("postId", 0));
    }

    @Test
    public void shareAndCopyLinkHandOnTheSharedUrl() {
        post("{\"postId\":22,\"postType\":\"TEXT\",\"sharedUrl\":\"esc://a049jalvarez/feed/22\",\"context\":{\"message\":\"Hi\"}," + AUTHOR + "}");
        signIn(7, false, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 1);
        tap(row(0), R.id.feed_share_social_image);
        // Sharing starts a chooser whose wrapped EXTRA_INTENT carries the sharedUrl as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("esc://a049jalvarez/feed/22", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(row(0), R.id.more_image);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Here item 0 copies the link and report is item 1; for post 12, which has no sharedUrl,
        // item 0 opens the report dialog.
        assertEquals(activity.getString(R.string.PostActionMoreReportPost), menu.getItems()[1]);
        menu.clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("esc://a049jalvarez/feed/22", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportShowsTheReasonDialog() {
        seed();
        signIn(7, false, 0);
        open();
        tap(row(1), R.id.more_image);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the report dialog shows exactly one toast.
        assertEquals(activity.getString(R.string.Comment_Report_Text), shadowOf(report).getTitle().toString());
        confirm();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void goLinkOpensTheBrowserOrTheLinkedPage() {
        // The deepLink's scheme starts with a capital letter, and the browser intent must carry it
        // in lower case.
        post("{\"postId\":31,\"postType\":\"TEXT\",\"deepLink\":\"Https://example.org/tour\",\"context\":{\"message\":\"Tour\"}," + AUTHOR + "}");
        // A deep link in the app's own scheme to fan feed post 55 opens FanFeedSingleActivity
        // instead of a browser.
        post("{\"postId\":32,\"postType\":\"TEXT\",\"deepLink\":\"esc://a049jalvarez/fanfeed/55\",\"context\":{\"message\":\"Fans\"}," + AUTHOR + "}");
        signIn(7, false, 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 2);
        // Row 0 is post 32, which shows the fan feed badge.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.notzz_room_artist_fanfeed_badge).getVisibility());
        tap(row(0), R.id.tvGo);
        assertEquals(55, started(FanFeedSingleActivity.class).getLongExtra("fanFeedId", 0));
        tap(row(1), R.id.tvGo);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/tour", browser.getDataString());
    }

    @Test
    public void subscriberOnlyPostOpensTheSubscriptionScreen() {
        // A SUBSCRIPTION constraint: even with 100 hearts the star tap opens SubscribeActivity and
        // gives no star.
        post("{\"postId\":41,\"postType\":\"TEXT\",\"context\":{\"message\":\"Club\"}," + AUTHOR + ","
                + "\"constraint\":{\"constraintType\":\"SUBSCRIPTION\",\"enabled\":true}}");
        signIn(7, false, 100);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 1);
        tap(row(0), R.id.notzz_like_layout);
        assertTrue(started(SubscribeActivity.class) != null);
        assertTrue(TestSysApplication.backend.feedPosts.get(41L).getAsJsonArray("superstars").size() == 0);
    }

    @Test
    public void topFanTapOpensThePostWithAMention() {
        seed();
        signIn(7, false, 0);
        open();
        ((ViewGroup) row(2).findViewById(R.id.starboard)).getChildAt(0).performClick();
        // The first starboard child is Bob, the top giver, so the mention carries userId 6 and the
        // name Bob.
        Intent i = started(FeedSingleActivity.class);
        assertEquals(11, i.getLongExtra("postId", 0));
        assertEquals(6, i.getLongExtra("mentionUserId", 0));
        assertEquals("Bob", i.getStringExtra("mentionName"));
    }

    @Test
    public void mediaTapOpensAndDoubleTapBoosts() {
        // A photo post whose image URL is a path on the local backend.
        post("{\"postId\":51,\"postType\":\"PHOTO\",\"multimedia\":{\"mediaPhotoUrl\":\"" + TestSysApplication.backend.baseUrl()
                + "/uploads/none.jpg\"},\"context\":{\"message\":\"Pic\"}," + AUTHOR + "}");
        signIn(7, false, 100);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = (NotzzFragment) MainActivity.fragments.get(MainActivity.notzzPageIndex);
        TestSysApplication.waitFor(() -> page.adapter.getItemCount() == 1);
        View media = ((ViewGroup) row(0).findViewById(R.id.rl_media_content)).getChildAt(0);
        // A single tap opens the post only after a while, so the start is waited for.
        media.performClick();
        TestSysApplication.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(51, started(FeedSingleActivity.class).getLongExtra("postId", 0));
        // Two quick taps count as a double tap: the member gives post 51 a star, and no
        // FeedSingleActivity starts.
        media.performClick();
        media.performClick();
        TestSysApplication.waitFor(() -> giver(51, 7) != null);
        assertNull(started(FeedSingleActivity.class));
    }

    @Test
    public void starredPostOffersBoostOptions() {
        seed();
        // User 6 is Bob, who already gave post 11 seven stars; the star tap then shows boost
        // options in a popup.
        signIn(6, false, 100);
        open();
        tap(row(2), R.id.notzz_like_layout);
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ViewGroup options = (ViewGroup) popup.getContentView();
        // The last child of the popup is the one-star option.
        TextView one = (TextView) options.getChildAt(options.getChildCount() - 1);
        assertEquals(activity.getString(R.string.boost_option_one), one.getText().toString());
        one.performClick();
        // One more star takes Bob from 7 to 8 and the post's total from 10 to 11.
        TestSysApplication.waitFor(() -> giver(11, 6).get("superstarCount").getAsInt() == 8);
        TestSysApplication.waitFor(() -> "11".equals(text(row(2), R.id.notzz_like_number_text)));
    }
}
