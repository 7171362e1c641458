package mobi.quarador.music.standard.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mobi.quarador.music.standard.FeedSingleActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;

/** The artist feed page of MainActivity, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NotzzFragmentTest {
    static final String AUTHOR = "\"author\":{\"userId\":1,\"displayName\":\"Artist\",\"artist\":true}";
    MainActivity activity;
    NotzzFragment page;

    /** Three posts: 13 locked (2 stars), 12 plain, 11 in French with two top fans and a comment. */
    void seed() {
        post("{\"postId\":11,\"postType\":\"TEXT\",\"context\":{\"message\":\"Bonjour\",\"locale\":\"fr\"}," + AUTHOR + ","
                + "\"topComments\":[{\"commentId\":90,\"author\":{\"userId\":5,\"displayName\":\"Ann\",\"artist\":false},\"context\":{\"message\":\"Nice\"}}],"
                + "\"superstars\":[{\"userId\":5,\"displayName\":\"Ann\",\"superstarCount\":3},{\"userId\":6,\"displayName\":\"Bob\",\"superstarCount\":7}]}");
        post("{\"postId\":12,\"postType\":\"TEXT\",\"context\":{\"message\":\"Second\"}," + AUTHOR + "}");
        post("{\"postId\":13,\"postType\":\"TEXT\",\"context\":{\"message\":\"Locked\"}," + AUTHOR + ","
                + "\"constraint\":{\"constraintType\":\"STAR\",\"constraintUnit\":2,\"enabled\":true}}");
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
        TestSysApplication.waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 3);
    }

    /** The row of the post at this position, laid out. */
    View row(int position) {
        page.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        page.list.layout(0, 0, 480, 6000);
        return page.list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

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
        assertEquals("10", text(fans, R.id.notzz_like_number_text));
        assertEquals("3", text(fans, R.id.notzz_comment_text));
        ViewGroup board = fans.findViewById(R.id.starboard);
        assertEquals(3, board.getChildCount());
        assertEquals("7", text(board.getChildAt(0), R.id.fan_star_count));
        assertEquals("3", text(board.getChildAt(1), R.id.fan_star_count));
        assertEquals(View.GONE, row(1).findViewById(R.id.notzz_room_artist_badge).getVisibility());
    }

    @Test
    public void starTapAddsAStarOnTheBackend() {
        seed();
        signIn(7, false, 100);
        open();
        tap(row(1), R.id.notzz_like_layout);
        TestSysApplication.waitFor(() -> "1".equals(text(row(1), R.id.notzz_like_number_text)));
        assertEquals(1, giver(12, 7).get("superstarCount").getAsInt());
        assertEquals(90, TestSysApplication.backend.hearts, 0);
        assertEquals("1", text(row(1), R.id.notzz_like_number_my_text));
    }

    @Test
    public void deleteRemovesThePostThereAndFromTheList() {
        seed();
        signIn(1, true, 0);
        open();
        tap(row(1), R.id.more_image);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.PostActionMoreDeletePost), menu.getItems()[0]);
        menu.clickOnItem(0);
        confirm();
        TestSysApplication.waitFor(() -> !TestSysApplication.backend.feedPosts.containsKey(12L) && page.adapter.getItemCount() == 2);
        assertTrue(text(row(1), R.id.article_text).endsWith("Bonjour"));
    }

    @Test
    public void translateShowsTheTranslationAndTogglesBack() {
        seed();
        signIn(7, false, 0);
        open();
        TextView translate = row(2).findViewById(R.id.translate_textview);
        assertEquals(activity.getString(R.string.TranslationTap), translate.getText().toString());
        translate.performClick();
        TestSysApplication.waitFor(() -> text(row(2), R.id.article_text).endsWith("Hello"));
        assertEquals(activity.getString(R.string.OriginalTap), translate.getText().toString());
        translate.performClick();
        assertTrue(text(row(2), R.id.article_text).endsWith("Bonjour"));
    }

    @Test
    public void lockedPostStaysLockedWithoutStars() {
        seed();
        signIn(7, false, 0);
        open();
        tap(row(0), R.id.notzz_like_layout);
        confirm();
        AlertDialog noStars = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.boost_no_stars), shadowOf(noStars).getMessage().toString());
        confirm();
        TestSysApplication.waitFor(() -> true);
        assertTrue(TestSysApplication.backend.unlockedPosts.isEmpty());
        assertTrue(TestSysApplication.backend.feedPosts.get(13L).getAsJsonObject("constraint").get("enabled").getAsBoolean());
        assertNull(giver(13, 7));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.notzz_room_artist_badge).getVisibility());
    }
}
