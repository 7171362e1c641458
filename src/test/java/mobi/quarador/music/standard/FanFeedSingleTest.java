/*
 * Drives FanFeedSingleActivity for one fan post id against TestSysApplication.backend. open builds
 * the screen and waits until it either finishes or has loaded the post with its superstars, so
 * every test starts from one of those two states. Tests seed posts and comments through the
 * HubFeedTest helpers, act through the views and fields the activity exposes, and check both the
 * screen and the backend's state. confirmMoreMenuItem chains the More button, a menu item and the
 * positive dialog button, then waits for the screen to close.
 */
package mobi.quarador.music.standard;

import static lib.app.music.ui.hub.HubFeedTest.choose;
import static lib.app.music.ui.hub.HubFeedTest.clickButton;
import static lib.app.music.ui.hub.HubFeedTest.comment;
import static lib.app.music.ui.hub.HubFeedTest.fanPost;
import static lib.app.music.ui.hub.HubFeedTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import mobi.quarador.music.standard.login.LoginActivity;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import quarador.android.a049jalvarez.R;

/** One fan post by id (FanFeedSingleActivity): the post, its star board and comments, and its menus. */
@RunWith(RobolectricTestRunner.class)
public class FanFeedSingleTest {
    /**
     * ME is the viewer, FAN writes post 11, and OTHER is another fan.
     */
    static final long ME = 5;
    static final long FAN = 7;
    static final long OTHER = 8;

    FanFeedSingleActivity open(long id) {
        ActivityController<FanFeedSingleActivity> c = Robolectric.buildActivity(FanFeedSingleActivity.class,
                new Intent(SysApplication.instance, FanFeedSingleActivity.class).putExtra("fanFeedId", id)).setup();
        FanFeedSingleActivity a = c.get();
        // Also returns once the screen is finishing, so ids that close it don't wait for
        // superstars that never load.
        TestSysApplication.waitFor(() -> a.isFinishing() || a.fanFeed != null && a.fanFeed.superstarsLoaded);
        return a;
    }

    /** Opens the post, chooses the More menu's item and confirms it; the screen closes. */
    FanFeedSingleActivity confirmMoreMenuItem(long id, int item) {
        FanFeedSingleActivity a = open(id);
        a.ivMoreButton.performClick();
        choose(item);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The screen closing is taken as the sign that the confirmed action has completed.
        TestSysApplication.waitFor(a::isFinishing);
        return a;
    }

    /**
     * Casts without a check, so only a TextView may be passed.
     */
    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    @Test
    public void showsThePostItsStarBoardAndLatestComments() {
        // OTHER gives post 11 4 stars.
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, OTHER, 4);
        comment(11, 111, OTHER, "Fan Eight", "first words");
        comment(11, 112, ME, "Me", "second words");
        FanFeedSingleActivity a = open(11);
        assertEquals("Fan Seven", text(a.tvAuthorName));
        assertTrue(text(a.tvArticle).contains("hello from seven"));
        // With two comments, slot 3 holds the newest (112) and slot 2 the older one (111), while
        // slot 1 is GONE.
        assertTrue(text(a.tvComment3).contains("second words"));
        assertTrue(text(a.tvComment2).contains("first words"));
        assertEquals(View.GONE, a.tvComment1.getVisibility());
        assertEquals(View.VISIBLE, a.vFan1.getVisibility());
        // The leading fan slot and the post total both show OTHER's 4 stars, and the comment count
        // shows 2.
        assertEquals("4", text(a.tvFanStar1));
        assertEquals("4", text(a.tvStarCount));
        assertEquals("2", text(a.tvCommentCount));
    }

    @Test
    public void pullToRefreshReloadsThePost() {
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        comment(11, 111, OTHER, "Fan Eight", "early words");
        FanFeedSingleActivity a = open(11);
        assertEquals(View.GONE, a.tvComment2.getVisibility());
        // Holds the backend object's monitor while adding, so code synchronized on that object
        // cannot run in the middle of the change.
        synchronized (TestSysApplication.backend) {
            comment(11, 112, OTHER, "Fan Eight", "late words");
        }
        // Sets the refreshing state as a swipe would and calls onRefresh directly. The last
        // assertion checks that the screen turns the indicator off once reloading ends.
        a.swipeRefreshLayout.setRefreshing(true);
        a.onRefresh();
        // The reload has ended when isLoading turns false. The new comment 112 then fills slot 3
        // and the count becomes 2.
        TestSysApplication.waitFor(() -> !a.isLoading);
        assertTrue(text(a.tvComment3).contains("late words"));
        assertEquals("2", text(a.tvCommentCount));
        assertFalse(a.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void theBoostMenuGivesStarsAndTheCountsFollow() {
        TestSysApplication.signIn(ME, "Me", false, false);
        // The backend and the local session both start with 100 hearts.
        TestSysApplication.backend.hearts = 100;
        SysApplication.instance.getSessionTracker().setHearts(100);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, OTHER, 4);
        FanFeedSingleActivity a = open(11);
        // The first tap gives one star at once, then the menu opens.
        a.vMyLayout.performClick();
        TestSysApplication.waitFor(() -> a.boostPopup != null && a.boostPopup.isShowing());
        assertEquals("1", text(a.tvMyStar));
        // The tap gives 1 star right away: mine becomes 1 and the total becomes 4 + 1 = 5.
        assertEquals("5", text(a.tvStarCount));
        ViewGroup options = (ViewGroup) a.boostPopup.getContentView();
        // To first place: 4 stars more than mine makes 5, one ahead of the leader.
        options.getChildAt(1).performClick();
        // Mine goes from 1 to 5 and the total from 5 to 9, that is 4 + 5. The leader slot now
        // shows my 5.
        TestSysApplication.waitFor(() -> "5".equals(text(a.tvMyStar)));
        assertEquals("9", text(a.tvStarCount));
        assertEquals("5", text(a.tvFanStar1));
        // My entry is second in superstars, after OTHER's, and holds 5.
        JsonObject mine = TestSysApplication.backend.fanFeedPosts.get(11L).getAsJsonArray("superstars").get(1).getAsJsonObject();
        assertEquals(5, mine.get("superstar").getAsInt());
        // The two boosts together take hearts from 100 down to 50, and the delta of 0 demands an
        // exact match.
        assertEquals(50, TestSysApplication.backend.hearts, 0);
    }

    @Test
    public void signingInRunsTheTappedBoostWithMyEarlierStars() {
        // ME already has 2 stars on post 11 but is not signed in yet.
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, ME, 2);
        FanFeedSingleActivity a = open(11);
        a.vMyLayout.performClick();
        // A tap while signed out starts LoginActivity instead of giving stars.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Signing in resumes the tapped action. The menu opens with ME's earlier 2 stars
        // unchanged, and the pending callback is cleared.
        TestSysApplication.signIn(ME, "Me", false, false);
        TestSysApplication.waitFor(() -> a.boostPopup != null && a.boostPopup.isShowing());
        assertEquals("2", text(a.tvMyStar));
        assertEquals(null, a.callback);
    }

    @Test
    public void deleteHideAndBlockDoWhatTheMenuSays() {
        fanPost(11, FAN, "Fan Seven", "mine", null, 0, 0);
        fanPost(12, OTHER, "Fan Eight", "not mine", null, 0, 0);
        fanPost(13, OTHER, "Fan Eight", "rude", null, 0, 0);

        // As FAN, the user's own post 11 is deleted from the backend, and OTHER's post 12 is
        // hidden.
        TestSysApplication.signIn(FAN, "Fan Seven", false, false);
        confirmMoreMenuItem(11, R.string.PostActionMoreDeletePost);
        assertFalse(TestSysApplication.backend.fanFeedPosts.containsKey(11L));

        confirmMoreMenuItem(12, R.string.PostActionMoreHidePost);
        assertTrue(TestSysApplication.backend.hiddenPosts.contains(12L));

        // As an artist, blocking OTHER through post 13 records the abusive reason, purges OTHER's
        // fan posts and adds OTHER to the notification manager's blocked ids.
        TestSysApplication.signIn(ME, "Artist", true, false);
        FanFeedSingleActivity c = confirmMoreMenuItem(13, R.string.PostActionMoreBlockThisUser);
        assertEquals(c.getString(R.string.user_blocked), toast());
        assertEquals(c.getString(R.string.feed_block_abusive), TestSysApplication.backend.lockedUsers.get(OTHER).get("reason").getAsString());
        assertTrue(TestSysApplication.backend.purgedFanFeedUsers.contains(OTHER));
        assertTrue(SysApplication.instance.getNotificationManager().getBlockedUserIds().contains(OTHER));
    }

    @Test
    public void anIdOfZeroOrAPostNotOnTheStandInClosesTheScreen() {
        // Android skips onResume of an activity that finishes in onCreate.
        assertTrue(Robolectric.buildActivity(FanFeedSingleActivity.class, new Intent(SysApplication.instance,
                FanFeedSingleActivity.class).putExtra("fanFeedId", 0L)).create().get().isFinishing());
        // An id that the backend does not hold closes the screen after loading and shows the
        // deleted-post toast.
        FanFeedSingleActivity a = open(99);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.DisplayPostDeletedStatus), toast());
    }
}
