/*
 * Drives the hub page's fan feed end to end against the test backend. The static helpers seed
 * posts, comments and star givers into TestSysApplication.backend. openHub builds MainActivity and
 * waits until the hub fragment has loaded the expected number of rows. row lays out the list so
 * the holder at a position exists. Each test then acts on a row's views or its more-menu dialogs
 * and checks started intents, toasts, the clipboard and the backend's records. ME, FAN and OTHER
 * decide who is the viewer, the author and the star giver in each case.
 */
package lib.app.music.ui.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.main.core.ui.model.FanFeedBean;

import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzUploadActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a049jalvarez.R;

/** The fan feed on the hub page, from the backend stand-in, and every action of its rows. */
@RunWith(RobolectricTestRunner.class)
public class HubFeedTest {
    static final long ME = 5;
    static final long FAN = 7;
    static final long OTHER = 8;

    /**
     * Both fields are set by openHub, and every row, tap and started call reads them.
     */
    MainActivity activity;
    HubFragment hub;

    /**
     * Builds the user object used for authors, commenters and repliers; none of them is a
     * superfan.
     */
    public static JsonObject user(long id, String name, boolean artist) {
        JsonObject u = new JsonObject();
        u.addProperty("memberAppProfileId", id);
        u.addProperty("displayName", name);
        u.addProperty("isSuperfan", false);
        u.addProperty("isArtist", artist);
        return u;
    }

    public static JsonObject content(String text, String locale) {
        JsonObject c = new JsonObject();
        c.addProperty("type", 0);
        // The article is itself a JSON string holding one element that carries the text, and the
        // metadata is an empty JSON object.
        c.addProperty("article", "[{\"t\":0,\"w\":\"" + text + "\"}]");
        c.addProperty("locale", locale);
        c.addProperty("metadata", "{}");
        return c;
    }

    /** A comment (replies given as [userId, name, text] triples) on a seeded post. */
    public static JsonObject comment(long postId, long commentId, long userId, String name, String text, Object... replies) {
        JsonObject c = new JsonObject();
        c.addProperty("commentId", commentId);
        c.addProperty("postId", postId);
        c.addProperty("createTime", System.currentTimeMillis());
        c.add("user", user(userId, name, false));
        c.add("content", content(text, null));
        JsonObject meta = new JsonObject();
        JsonArray list = new JsonArray();
        // Replies come as triples of varargs, so the loop steps by three and casts each slot, and
        // user ids must be passed as long values. Each reply copies the comment and gets the id
        // commentId*10 plus its slot offset; for example, comment 111's second reply gets 1113.
        for (int i = 0; i < replies.length; i += 3) {
            JsonObject r = c.deepCopy();
            r.remove("meta");
            r.addProperty("replyId", commentId * 10 + i);
            r.add("user", user((Long) replies[i], (String) replies[i + 1], false));
            r.add("content", content((String) replies[i + 2], null));
            list.add(r);
        }
        meta.addProperty("replyCount", list.size());
        meta.add("topReplies", list);
        c.add("meta", meta);
        // The comment is appended to the post's topComments in the backend, so the post must be
        // seeded first with fanPost.
        TestSysApplication.backend.fanFeedPosts.get(postId).getAsJsonObject("meta").getAsJsonArray("topComments").add(c);
        return c;
    }

    /** A photo post by the author; a star giver (userId, stars, lastCommentId) when stars > 0. */
    public static long fanPost(long postId, long authorId, String name, String text, String locale, long giver, int stars) {
        JsonObject p = new JsonObject();
        p.addProperty("postId", postId);
        // For example, post 11 is dated 11 seconds before now and post 12 is dated 12 seconds
        // before, so post 11 comes first.
        p.addProperty("createTime", System.currentTimeMillis() - postId * 1000); // lower ids list first
        p.add("user", user(authorId, name, false));
        p.add("content", content(text, locale));
        // The type and the photo url in metadata make this a photo post. The first test blanks the
        // metadata or changes the type to drop a post.
        p.getAsJsonObject("content").addProperty("type", 3);
        p.getAsJsonObject("content").addProperty("metadata", "{\"photo\":\"" + TestSysApplication.backend.baseUrl() + "/uploads/p.jpg\"}");
        p.addProperty("sharingLink", "esc://a049jalvarez/fanfeed/" + postId);
        // p gets no superstars array here, so the add below depends on addFanFeedPost having put
        // one on it.
        TestSysApplication.backend.addFanFeedPost(p);
        if (stars > 0) {
            JsonObject s = new JsonObject();
            s.addProperty("memberAppProfileId", giver);
            s.addProperty("superfan", false);
            s.addProperty("nickName", "Giver " + giver);
            s.addProperty("superstar", stars);
            s.addProperty("lastCommentId", 0);
            p.getAsJsonArray("superstars").add(s);
        }
        return postId;
    }

    public static void clickButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        TestSysApplication.waitFor(() -> true);
    }

    /** Picks an entry of the latest list dialog by its text. */
    public static void choose(int label) {
        // List dialogs expose only their item texts, so the entry is matched against the label's
        // string. If no entry matches, the test fails.
        ShadowAlertDialog dialog = Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        CharSequence[] items = dialog.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(SysApplication.instance.getString(label))) {
                dialog.clickOnItem(i);
                TestSysApplication.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + SysApplication.instance.getString(label));
    }

    public static String toast() {
        // Reads the text of the latest toast's view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    void openHub(int rows) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.pager.setCurrentItem(MainActivity.hubPageIndex);
        hub = (HubFragment) MainActivity.fragments.get(MainActivity.hubPageIndex);
        // openHub waits for the adapter to exist, for exactly the expected row count, and for
        // loading to end, so filtered posts must already be gone when it returns.
        TestSysApplication.waitFor(() -> hub.adapter != null && hub.adapter.getItemCount() == rows && !hub.loading);
    }

    FanFeedHolder row(int position) {
        TestSysApplication.waitFor(() -> true);
        // RecyclerView creates holders only during layout. Measuring and laying out the list at
        // 480 by 8000 px gives room for every row, so findViewHolderForAdapterPosition returns a
        // holder instead of null.
        hub.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        hub.list.layout(0, 0, 480, 8000);
        return (FanFeedHolder) hub.list.findViewHolderForAdapterPosition(position);
    }

    void tap(View view) {
        view.performClick();
        TestSysApplication.waitFor(() -> true);
    }

    Intent started() {
        // Like getNextStartedActivity, this consumes the intent, so each call after a tap sees
        // only that tap's screen, or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsShowTheFanPostsWithCommentsAndTopFans() {
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, OTHER, 3);
        comment(11, 111, OTHER, "Fan Eight", "nice one");
        fanPost(12, OTHER, "Fan Eight", "hello from eight", null, 0, 0);
        // Left out: a post without metadata, one of an unknown type, one hidden before.
        fanPost(13, OTHER, "Fan Eight", "no metadata", null, 0, 0);
        TestSysApplication.backend.fanFeedPosts.get(13L).getAsJsonObject("content").addProperty("metadata", "");
        fanPost(14, OTHER, "Fan Eight", "unknown type", null, 0, 0);
        TestSysApplication.backend.fanFeedPosts.get(14L).getAsJsonObject("content").addProperty("type", 9);
        fanPost(15, OTHER, "Fan Eight", "hidden", null, 0, 0);
        TestSysApplication.backend.hiddenPosts.add(15L);
        // The empty metadata, the unknown type and the hidden id each drop a post, so only 11 and
        // 12 are listed and openHub waits for two rows.
        openHub(2);
        // The first row is read only once its first top-fan slot is visible.
        TestSysApplication.waitFor(() -> row(0).vFan1.getVisibility() == View.VISIBLE);
        FanFeedHolder first = row(0);
        assertEquals("Fan Seven", first.tvAuthorName.getText().toString());
        assertTrue(first.tvArticle.getText().toString().contains("hello from seven"));
        assertTrue(first.tvComment1.getText().toString().contains("nice one"));
        // Post 11 has one giver with 3 stars, so the total and that fan's count are both 3 and the
        // second fan slot stays hidden.
        assertEquals("3", first.tvStarCount.getText().toString());
        assertEquals("3", first.tvFanStar1.getText().toString());
        assertEquals(View.GONE, first.vFan2.getVisibility());
        assertEquals("Fan Eight", row(1).tvAuthorName.getText().toString());
    }

    @Test
    public void tapsOpenThePostItsCommentsStarBoardAndTopFans() {
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, OTHER, 3);
        comment(11, 111, OTHER, "Fan Eight", "nice one");
        openHub(1);
        TestSysApplication.waitFor(() -> row(0).vFan1.getVisibility() == View.VISIBLE);
        tap(row(0).vImageGroup);
        // The test waits for the post screen to be started before reading it.
        TestSysApplication.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = started();
        assertEquals(FanFeedCommentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(11, open.getLongExtra("fanFeedId", 0));
        tap(row(0).tvViewComments);
        // The view-comments link opens the comment screen with zoomVideoToSmall set.
        assertTrue(started().getBooleanExtra("zoomVideoToSmall", false));
        tap(row(0).ivSeeStarBoard);
        assertEquals(11, started().getLongExtra("fanFeedId", 0));
        tap(row(0).vFan1);
        // Tapping a top fan passes that giver's nickName as mentionName.
        assertEquals("Giver 8", started().getStringExtra("mentionName"));
        // The caption expands in place first, then opens the post.
        tap(row(0).itemView.findViewById(R.id.caption));
        assertFalse(row(0).tvArticle.getText().toString().isEmpty());
        assertEquals(null, started());
        tap(row(0).itemView.findViewById(R.id.caption));
        assertEquals(11, started().getLongExtra("fanFeedId", 0));
    }

    @Test
    public void doubleTapGivesStarsThroughTheBoostMenu() {
        TestSysApplication.signIn(ME, "Me", false, false);
        TestSysApplication.backend.hearts = 100;
        SysApplication.instance.getSessionTracker().setHearts(100);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        openHub(1);
        // The first click, with no wait after it, and the second, made through tap, form a double
        // tap, which opens the boost popup instead of the post.
        row(0).vImageGroup.performClick();
        tap(row(0).vImageGroup);
        assertNotNull(hub.boostPopup);
        assertTrue(hub.boostPopup.isShowing());
        ViewGroup options = (ViewGroup) hub.boostPopup.getContentView();
        // The last option gives one star. The backend balance drops from 100 to 90, so one star
        // costs ten hearts.
        tap(options.getChildAt(options.getChildCount() - 1));
        TestSysApplication.waitFor(() -> "1".equals(row(0).tvStarCount.getText().toString()));
        assertEquals("1", row(0).tvMyStar.getText().toString());
        assertEquals(90, TestSysApplication.backend.hearts, 0);
        // A double tap opens no screen.
        assertEquals(null, started());
        // The next refresh puts me on the post's star board.
        hub.load();
        TestSysApplication.waitFor(() -> !hub.loading && row(0).vFan1.getVisibility() == View.VISIBLE);
        // After the reload, the post's star board lists this member with one star.
        assertEquals("1", row(0).tvFanStar1.getText().toString());
    }

    @Test
    public void shareAndCopyLink() {
        TestSysApplication.signIn(ME, "Me", false, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        openHub(1);
        // A signed-in member who is not the artist sees share but not repost; the artist test
        // checks the reverse.
        assertEquals(View.GONE, row(0).ivRepostButton.getVisibility());
        tap(row(0).ivShare);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an inner intent whose text is the post's sharingLink.
        assertEquals("esc://a049jalvarez/fanfeed/11", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        tap(row(0).ivMoreButton);
        choose(R.string.CopyPostLink);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("esc://a049jalvarez/fanfeed/11", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link also confirms it with a toast.
        assertEquals(activity.getString(R.string.CopyPostLinkToast), toast());
    }

    @Test
    public void artistRepostsAFanPost() {
        TestSysApplication.signIn(ME, "Artist", true, false);
        Shadows.shadowOf(SysApplication.instance).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        openHub(1);
        // For the artist the share button is hidden and repost is shown.
        assertEquals(View.GONE, row(0).ivShare.getVisibility());
        tap(row(0).ivRepostButton);
        Intent repost = started();
        assertEquals(NotzzUploadActivity.class.getName(), repost.getComponent().getClassName());
        // The repost screen receives the post's sharingLink as deeplink, along with the author's
        // name.
        assertEquals("esc://a049jalvarez/fanfeed/11", repost.getStringExtra("deeplink"));
        assertEquals("Fan Seven", repost.getStringExtra("userName"));
    }

    @Test
    public void hideRemovesThePostAndKeepsItOutAfterARefresh() {
        TestSysApplication.signIn(ME, "Me", false, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        fanPost(12, OTHER, "Fan Eight", "hello from eight", null, 0, 0);
        openHub(2);
        tap(row(0).ivMoreButton);
        choose(R.string.PostActionMoreHidePost);
        // After the confirmation, the row leaves the list and the backend records the hidden id.
        clickButton(AlertDialog.BUTTON_POSITIVE);
        TestSysApplication.waitFor(() -> hub.adapter.getItemCount() == 1);
        assertTrue(TestSysApplication.backend.hiddenPosts.contains(11L));
        // The backend's hidden list is cleared before the reload, yet post 11 stays out, so the
        // app keeps its own record of hidden posts.
        TestSysApplication.backend.hiddenPosts.clear();
        hub.load();
        TestSysApplication.waitFor(() -> !hub.loading);
        assertEquals(1, hub.adapter.getItemCount());
        assertEquals("Fan Eight", row(0).tvAuthorName.getText().toString());
    }

    @Test
    public void reportSendsTheChosenReason() {
        TestSysApplication.signIn(ME, "Me", false, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        openHub(1);
        tap(row(0).ivMoreButton);
        choose(R.string.PostActionMoreReportPost);
        AlertDialog report = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The send button stays disabled until a reason is checked, and the first checkbox in the
        // custom view is the first reason.
        assertFalse(report.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) ((ViewGroup) ((ViewGroup) report.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setChecked(true);
        assertTrue(report.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Comment_Report_Toast_Text), toast());
    }

    @Test
    public void artistBlocksAUserThroughTheWholeChain() {
        TestSysApplication.signIn(ME, "Artist", true, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        fanPost(12, OTHER, "Fan Eight", "hello from eight", null, 0, 0);
        comment(12, 121, FAN, "Fan Seven", "rude words");
        comment(12, 122, OTHER, "Fan Eight", "kind words");
        openHub(2);
        tap(row(0).ivMoreButton);
        choose(R.string.PostActionMoreBlockThisUser);
        // In this dialog the negative button carries the block action.
        clickButton(AlertDialog.BUTTON_NEGATIVE);
        TestSysApplication.waitFor(() -> hub.adapter.getItemCount() == 1);
        // Blocking reaches the backend in several ways: the user's posts are purged from both
        // feeds, the rude comment is removed from post 12's topComments, and the user is locked
        // with the spam reason string.
        assertTrue(TestSysApplication.backend.purgedFeedUsers.contains(FAN));
        assertTrue(TestSysApplication.backend.purgedFanFeedUsers.contains(FAN));
        assertEquals(1, TestSysApplication.backend.fanFeedPosts.get(12L).getAsJsonObject("meta").getAsJsonArray("topComments").size());
        assertEquals(activity.getString(R.string.feed_block_spam), TestSysApplication.backend.lockedUsers.get(FAN).get("reason").getAsString());
        // The blocked author's comment still cached on the other card is marked, not shown.
        String comments = row(0).tvComment1.getText() + "|" + row(0).tvComment2.getText();
        // Row 0 is now post 12, and its cached comment by FAN shows a marker character instead of
        // the text.
        assertTrue(comments, comments.contains("\uD83D\uDEAB"));
        assertFalse(comments, comments.contains("rude words"));
        // The blocked id is also kept by the notification manager.
        assertTrue(SysApplication.instance.getNotificationManager().getBlockedUserIds().contains(FAN));
    }

    @Test
    public void authorDeletesTheirPost() {
        TestSysApplication.signIn(FAN, "Fan Seven", false, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        fanPost(12, OTHER, "Fan Eight", "hello from eight", null, 0, 0);
        openHub(2);
        tap(row(0).ivMoreButton);
        choose(R.string.PostActionMoreDeletePost);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        TestSysApplication.waitFor(() -> hub.adapter.getItemCount() == 1);
        assertFalse(TestSysApplication.backend.fanFeedPosts.containsKey(11L));
        FanFeedBean left = (FanFeedBean) hub.adapter.getItem(0);
        // Post 11 is gone, and only post 12 remains as the first item.
        assertEquals(12, left.id);
    }

    @Test
    public void aFailedDeleteShowsTheErrorAndKeepsThePost() {
        TestSysApplication.signIn(FAN, "Fan Seven", false, false);
        fanPost(11, FAN, "Fan Seven", "hello from seven", null, 0, 0);
        openHub(1);
        // The post is removed under the backend object's monitor, so the delete request fails. The
        // app then shows feed_block_notify and keeps the row.
        synchronized (TestSysApplication.backend) {
            TestSysApplication.backend.fanFeedPosts.remove(11L);
        }
        tap(row(0).ivMoreButton);
        choose(R.string.PostActionMoreDeletePost);
        clickButton(AlertDialog.BUTTON_POSITIVE);
        TestSysApplication.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.feed_block_notify), toast());
        assertEquals(1, hub.adapter.getItemCount());
    }

    @Test
    public void translateShowsTheTranslationAndBack() {
        // The translation is keyed by the exact article text, and the post carries the fr locale,
        // under which the translate link appears.
        TestSysApplication.backend.translations.put("bonjour", "hello");
        fanPost(11, FAN, "Fan Seven", "bonjour", "fr", 0, 0);
        openHub(1);
        assertEquals(View.VISIBLE, row(0).tvTranslate.getVisibility());
        tap(row(0).tvTranslate);
        TestSysApplication.waitFor(() -> row(0).tvArticle.getText().toString().contains("hello"));
        // Once the text is translated the link reads OriginalTap, and a second tap restores the
        // original text with no wait.
        assertEquals(activity.getString(R.string.OriginalTap), row(0).tvTranslate.getText().toString());
        tap(row(0).tvTranslate);
        assertTrue(row(0).tvArticle.getText().toString().contains("bonjour"));
    }
}
