/*
 * Exercises FanFeedCommentActivity against TestSysApplication.backend, which seed fills with post
 * 11 and its comments before any screen opens. open builds the activity and waits until the
 * comment list holds the expected number of rows. row then forces a measure and layout of the
 * RecyclerView so that view holders exist for every position. Tests act on rows (long press,
 * delete, block, report, translate, reply) and check both what the rows show and what the
 * backend's JSON now holds. The static HubFeedTest helpers create posts and comments, pick dialog
 * items, press dialog buttons and read the last toast.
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
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fab.FanFeedUtils;
import app.main.core.ui.model.FanStar;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import quarador.android.a049jalvarez.R;

/** A fan post's thread (FanFeedCommentActivity): its comments, top fans, replies and row options. */
@RunWith(RobolectricTestRunner.class)
public class FanFeedCommentTest {
    /**
     * ME is the viewer in most tests. FAN wrote post 11 and comment 112. OTHER wrote comment 111
     * and is the post's top fan.
     */
    static final long ME = 5;
    static final long FAN = 7;
    static final long OTHER = 8;

    /**
     * Replaced on each open, so after a reply thread is opened it refers to the thread screen.
     */
    FanFeedCommentActivity activity;

    /** Post 11: the top fan's comment 111 (3 stars), then comment 112 with one reply. */
    @Before
    public void seed() {
        // Post 11 is written by FAN, and OTHER's 3 stars are its only superstars entry.
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, OTHER, 3);
        // Ties the top fan's entry to comment 111; the first test expects that comment to show
        // rank 1 and 3 stars.
        TestSysApplication.backend.fanFeedPosts.get(11L).getAsJsonArray("superstars").get(0).getAsJsonObject().addProperty("lastCommentId", 111);
        comment(11, 111, OTHER, "Fan Eight", "first words");
        // The extra arguments add a reply by ME under comment 112, which gives that row a
        // one-reply link.
        comment(11, 112, FAN, "Fan Seven", "second words", ME, "Me", "a reply");
    }

    void open(Intent intent, int rows) {
        activity = Robolectric.buildActivity(FanFeedCommentActivity.class, intent).setup().get();
        // Waits only on the adapter's item count, so rows may not be bound yet; row() takes care
        // of that.
        TestSysApplication.waitFor(() -> list().getAdapter().getItemCount() == rows);
    }

    void open(int rows) {
        open(new Intent(SysApplication.instance, FanFeedCommentActivity.class).putExtra("fanFeedId", 11L), rows);
    }

    RecyclerView list() {
        return activity.findViewById(R.id.rvComments);
    }

    FanFeedCommentHolder row(int position) {
        // Lets pending work finish before measuring, so the layout uses the adapter's latest data.
        TestSysApplication.waitFor(() -> true);
        // Fixes the list at exactly 480 by 8000 pixels. This is meant to lay out every seeded row,
        // so findViewHolderForAdapterPosition returns a holder rather than null.
        list().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list().layout(0, 0, 480, 8000);
        return (FanFeedCommentHolder) list().findViewHolderForAdapterPosition(position);
    }

    String message(int position) {
        return row(position).messageTextView.getText().toString();
    }

    void longPress(int position) {
        // The long press goes to the comment layout inside the row, which opens that row's
        // options.
        row(position).commentLayout.performLongClick();
        TestSysApplication.waitFor(() -> true);
    }

    JsonArray comments() {
        // Reads the backend's live topComments array for post 11, so each check sees the state
        // left by the preceding action.
        return TestSysApplication.backend.fanFeedPosts.get(11L).getAsJsonObject("meta").getAsJsonArray("topComments");
    }

    @Test
    public void showsTheTopFanFirstAndSendsAComment() {
        TestSysApplication.signIn(ME, "Me", false, false);
        open(2);
        // Row 0 is the top fan's comment, labelled rank 1 with 3 stars. Row 1's rank label is
        // GONE.
        assertEquals(activity.getString(R.string.top_fan_rank, "1"), row(0).rankTextView.getText().toString());
        assertEquals("3", row(0).superstarCount.getText().toString());
        assertTrue(message(0).contains("first words"));
        assertTrue(message(1).contains("second words"));
        assertEquals(View.GONE, row(1).rankTextView.getVisibility());
        activity.etComment.setText("my words");
        activity.findViewById(R.id.btnSend).performClick();
        // Sending adds a third row and a third backend comment whose forumId is the application's
        // shortName. The input field is then cleared.
        TestSysApplication.waitFor(() -> list().getAdapter().getItemCount() == 3);
        assertTrue(message(2).contains("my words"));
        assertEquals(3, comments().size());
        assertEquals(SysApplication.shortName, comments().get(2).getAsJsonObject().get("forumId").getAsString());
        assertEquals("", activity.etComment.getText().toString());
    }

    @Test
    public void aTopFansCommentWithoutAnAuthorStillShows() {
        // Strips the user object from comment 111; the row must still render its message and star
        // count.
        comments().get(0).getAsJsonObject().remove("user");
        open(2);
        assertTrue(message(0).contains("first words"));
        assertEquals("3", row(0).superstarCount.getText().toString());
    }

    @Test
    public void fansWithEqualStarsAndTheSameNameKeepTheirOrder() {
        FanStar first = new FanStar();
        FanStar second = new FanStar();
        first.nickName = second.nickName = "Fan";
        List<FanStar> stars = new ArrayList<>(Arrays.asList(first, second));
        // Both entries tie on stars and nickname, and the list must come back in its input order.
        FanFeedUtils.sortSuperstars(stars, false, true);
        assertEquals(Arrays.asList(first, second), stars);
    }

    @Test
    public void longPressShowsTheOptionsAndDeleteRemovesTheComment() {
        TestSysApplication.signIn(FAN, "Fan Seven", false, false);
        open(2);
        // Signed in as FAN, the options on OTHER's comment 111 hide delete. On FAN's own comment
        // 112, delete is visible and block is INVISIBLE rather than GONE.
        longPress(0);
        assertEquals(View.GONE, row(0).deleteLayout.getVisibility());
        longPress(1);
        assertEquals(View.VISIBLE, row(1).deleteLayout.getVisibility());
        assertEquals(View.INVISIBLE, row(1).blockLayout.getVisibility());
        row(1).deleteLayout.performClick();
        // Deleting removes one row and one backend comment, which leaves comment 111 at position
        // 0.
        TestSysApplication.waitFor(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(1, comments().size());
        assertTrue(message(0).contains("first words"));
    }

    @Test
    public void anArtistBlocksACommenterOnTheStandIn() {
        // A viewer signed in with the artist flag gets a block option on another user's comment.
        TestSysApplication.signIn(ME, "Artist", true, false);
        open(2);
        longPress(0);
        assertEquals(View.VISIBLE, row(0).blockLayout.getVisibility());
        row(0).blockLayout.performClick();
        // Pressing the block dialog's negative button still ends with OTHER locked for the spam
        // reason, as the checks below show.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        // A blocked author's row shows a marker string instead of its text, so the test checks for
        // the marker and for the absence of the original words.
        TestSysApplication.waitFor(() -> message(0).contains("\uD83D\uDEAB"));
        assertFalse(message(0).contains("first words"));
        assertEquals(activity.getString(R.string.feed_block_spam), TestSysApplication.backend.lockedUsers.get(OTHER).get("reason").getAsString());
        // The backend drops the blocked user's comment, leaving one, while that row stays on
        // screen with the marker.
        assertEquals(1, comments().size());
    }

    @Test
    public void aFanReportsBlocksAndUnblocksAnotherFan() {
        TestSysApplication.signIn(ME, "Me", false, false);
        open(2);
        longPress(0);
        choose(R.string.Comment_Report_Text);
        // The first child of the report dialog's custom view holds the reason checkbox at index 1.
        // The cast chain that follows depends on that exact nesting.
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) ((ViewGroup) ((ViewGroup) report.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1)).setChecked(true);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Comment_Report_Toast_Text), toast());
        longPress(0);
        choose(R.string.UserBlockText);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        TestSysApplication.waitFor(() -> message(0).contains("\uD83D\uDEAB"));
        // Long-pressing a blocked row brings up an unblock confirmation. Confirming it restores
        // the text and empties lockedUsers.
        longPress(0);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        TestSysApplication.waitFor(() -> message(0).contains("first words"));
        assertTrue(TestSysApplication.backend.lockedUsers.isEmpty());
    }

    @Test
    public void aReplyRowOpensTheThreadWhereAReplyLandsAndItsAuthorDeletesOne() {
        TestSysApplication.signIn(ME, "Me", false, false);
        open(2);
        // Row 1 has one reply, so its more link shows the count 1. Tapping it starts a thread
        // screen for comment 112.
        assertEquals(activity.getString(R.string.comment_reply_more, "1"), row(1).replyMoreTextView.getText().toString());
        row(1).replyMoreTextView.performClick();
        Intent thread = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(112, thread.getLongExtra("commentId", 0));
        // Reopens the screen with the captured intent; the thread shows the parent comment and
        // then its reply as two rows.
        open(thread, 2);
        assertTrue(message(0).contains("second words"));
        assertTrue(message(1).contains("a reply"));
        activity.etComment.setText("my reply");
        activity.findViewById(R.id.btnSend).performClick();
        TestSysApplication.waitFor(() -> list().getAdapter().getItemCount() == 3);
        assertTrue(message(2).contains("my reply"));
        // A reply adds no top-level comment: topComments still holds 2.
        assertEquals(2, comments().size());
        // Row 1 is ME's earlier reply. Deleting it leaves only the new reply in comment 112's
        // topReplies.
        longPress(1);
        row(1).deleteLayout.performClick();
        TestSysApplication.waitFor(() -> list().getAdapter().getItemCount() == 2);
        JsonArray replies = comments().get(1).getAsJsonObject().getAsJsonObject("meta").getAsJsonArray("topReplies");
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).getAsJsonObject().getAsJsonObject("content").get("article").getAsString().contains("my reply"));
    }

    @Test
    public void translateShowsTheTranslation() {
        // Only comment 112 gets a foreign locale, so row 0 shows no translate link. The backend
        // maps that comment's text to "deuxieme".
        comments().get(1).getAsJsonObject().getAsJsonObject("content").addProperty("locale", "fr");
        TestSysApplication.backend.translations.put("second words", "deuxieme");
        open(2);
        assertEquals(View.GONE, row(0).translateTextView.getVisibility());
        row(1).translateTextView.performClick();
        TestSysApplication.waitFor(() -> message(1).contains("deuxieme"));
        // Once translated, the link switches to the original-text label.
        assertEquals(activity.getString(R.string.OriginalTap), row(1).translateTextView.getText().toString());
    }
}
