/*
 * Drives the first-post tutorial under Robolectric. setUp signs in a fan, sets FEED_TUTORIAL_COUNT
 * on the local backend to 0 and adds one artist text post whose id every test uses. openMain and
 * openCommentStep build the activities and use await to wait until their asynchronous loads land.
 * The tests then check several things: MainActivity starts TutorialActivity on that post, a
 * caption tap moves to the comment step, and a blank comment is held back. A sent comment must be
 * stored and starred before TutorialCommentActivity shows it, and leaving by back must raise the
 * count so the tutorial is not offered again.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.main.core.ui.model.FanStar;
import io.swagger.client.feed.model.FeedPost;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * Id that addFeedPost returned in setUp; it goes into the "postId" extra and is the key for
     * reading the post back from backend.feedPosts.
     */
    long postId;

    @Before
    public void setUp() {
        // The tap-here hint bounces for as long as it shows: with frames that advance the clock by
        // themselves the looper would never be idle, so the clock is moved on by await.
        ShadowChoreographer.setPaused(true);
        // Arguments are userId, name, artist and superFan, so this member is a plain fan and not
        // the post's artist author.
        TestSysApplication.signIn(7, "Fan", false, false);
        // With the count at 0, a new MainActivity starts the tutorial (opensOnFirstPost); the
        // tests that end the tutorial wait for it to reach 1, after which MainActivity starts
        // nothing.
        TestSysApplication.backend.preferences.put("FEED_TUTORIAL_COUNT", new JsonPrimitive(0));
        postId = TestSysApplication.backend.addFeedPost(JsonParser.parseString(
                "{\"postType\":\"TEXT\",\"context\":{\"message\":\"First post\"},\"author\":{\"displayName\":\"Artist\",\"artist\":true}}").getAsJsonObject());
    }

    /**
     * Steps the main looper 16 ms of clock at a time and parks the thread 5 ms between steps so
     * answers from other threads can be posted. It gives up after 1000 rounds, about 16 s of
     * looper time, and then fails the assertion; a condition already true runs no step at all.
     */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // The choreographer is paused, so only this explicit clock advance runs delayed
            // messages and frame callbacks.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            LockSupport.parkNanos(5_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** MainActivity once its feed is in; the tutorial check has answered. */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NotzzFragment feed = (NotzzFragment) main.fragments.get(main.notzzPageIndex);
        // Both flags must settle, the fragment having asked and the activity holding no pending
        // tutorial launch; reading the started activity earlier could find nothing yet.
        await(() -> feed.tutorialAsked && !main.tutorialPending);
        return main;
    }

    TutorialActivity openCommentStep() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(SysApplication.instance, TutorialActivity.class).putExtra("postId", postId)).setup().get();
        // The post arrives asynchronously, and the caption tap and later assertions rely on
        // tutorial.post being loaded.
        await(() -> tutorial.post != null);
        // The caption tap is what switches the screen into the COMMENT state that the tests start
        // from.
        tutorial.findViewById(R.id.caption).performClick();
        return tutorial;
    }

    /**
     * Reads topComments as stored on the backend, so assertions see what the server kept rather
     * than what the screen shows.
     */
    JsonArray comments() {
        return TestSysApplication.backend.feedPosts.get(postId).getAsJsonArray("topComments");
    }

    @Test
    public void opensOnFirstPost() {
        // getNextStartedActivity takes the intent off the shadow's queue; the default 0 for postId
        // below makes a missing extra fail.
        Intent next = Shadows.shadowOf(openMain()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getLongExtra("postId", 0));
    }

    @Test
    public void tappingPostOpensCommentStep() {
        TutorialActivity tutorial = openCommentStep();
        assertEquals(TutorialActivity.TutorialState.COMMENT, tutorial.state);
        // In the comment step the input area shows and the tap-here hint is gone.
        assertEquals(View.VISIBLE, tutorial.commentLayout.getVisibility());
        assertEquals(View.GONE, tutorial.tvTapHere.getVisibility());
    }

    @Test
    public void emptyCommentIsNotSent() {
        TutorialActivity tutorial = openCommentStep();
        // Only spaces and a newline: the test expects no loading dialog, no stored comment and no
        // next screen, so whitespace counts as empty.
        tutorial.editText.setText(" \n ");
        tutorial.sendButton.performClick();
        // Runs anything the click posted before checking that nothing happened.
        ShadowLooper.idleMainLooper();
        assertNull(tutorial.loadingDialog);
        assertEquals(0, comments().size());
        assertNull(Shadows.shadowOf(tutorial).getNextStartedActivity());
    }

    @Test
    public void commentIsSentAndStarredThenShown() {
        // Ten hearts on both the backend and the app's wallet, so the send can also star the post
        // once.
        TestSysApplication.backend.hearts = 10;
        SysApplication.instance.getSessionTracker().setHearts(10);
        TutorialActivity tutorial = openCommentStep();
        tutorial.editText.setText("Hello artist");
        tutorial.sendButton.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        await(() -> Shadows.shadowOf(tutorial).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(tutorial).getNextStartedActivity();
        assertEquals(TutorialCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Hello artist", comments().get(0).getAsJsonObject().getAsJsonObject("context").get("message").getAsString());
        // The star lands in the first superstars entry with a count of 1.
        assertEquals(1, TestSysApplication.backend.feedPosts.get(postId).getAsJsonArray("superstars").get(0).getAsJsonObject().get("superstarCount").getAsInt());
        assertTrue(tutorial.isFinishing());
        // The count is written after the switch to the next screen, so it is waited for on its
        // own.
        await(() -> TestSysApplication.backend.preferences.get("FEED_TUTORIAL_COUNT").getAsInt() == 1);

        // Built from the very intent the tutorial started, so the screen shows what that intent
        // carries: the comment text and a star count of "1".
        TutorialCommentActivity done = Robolectric.buildActivity(TutorialCommentActivity.class, next).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tvComment)).getText().toString().contains("Hello artist"));
        assertEquals("1", ((TextView) done.findViewById(R.id.tvStars)).getText().toString());
    }

    @Test
    public void cachedStarsStandForAPostWithoutItsOwnCount() throws Exception {
        TutorialActivity tutorial = openCommentStep();
        // Clears FeedPost's private me field by reflection so the post has no count of its own;
        // getMySuperstar must then return the cached mySuperstar, 2 in and 2 out.
        Field me = FeedPost.class.getDeclaredField("me");
        me.setAccessible(true);
        me.set(tutorial.post, null);
        tutorial.mySuperstar = new FanStar();
        tutorial.mySuperstar.superstarCount = 2;
        assertEquals(2, tutorial.getMySuperstar().superstarCount);
    }

    @Test
    public void backInCommentStepAsksAndYesEndsTutorial() {
        TutorialActivity tutorial = openCommentStep();
        // In the comment step, back asks for confirmation instead of leaving at once.
        tutorial.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive answer ends the tutorial: the count goes from 0 to 1 and the activity
        // finishes.
        await(() -> TestSysApplication.backend.preferences.get("FEED_TUTORIAL_COUNT").getAsInt() == 1);
        assertTrue(tutorial.isFinishing());
        // A new MainActivity with the count at 1 starts no activity, so the tutorial is not
        // offered again.
        assertNull(Shadows.shadowOf(openMain()).getNextStartedActivity());
    }
}
