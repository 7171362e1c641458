/*
 * Checks upload tracking through the UploadStatusViewModel that SysApplication returns from
 * getNotificationManager, together with the rows it keeps through UploadDataDao. setUp observes
 * the upload list for the whole test and records every emitted item as "target status" in seen, so
 * a test can assert the first state shown even after the list has emptied. Upload screens are
 * driven by clicks and the result is read from the local backend's stores. UploadData rows are
 * also fed to the view model directly to cover update, cancel, logout and the restore that
 * StartupDataThread performs; each upload test ends in waitUntilNoUploads.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.StartupDataThread;
import app.viewmodel.UploadData;
import app.viewmodel.UploadStatusViewModel;
import app.viewmodel.dao.UploadDataDao;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quarador.android.a049jalvarez.R;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /** Each upload as the list showed it: target and status. */
    final List<String> seen = new ArrayList<>();
    /**
     * Same database the view model writes to; getAll on it shows what would outlive the process.
     */
    UploadDataDao dao;

    @Before
    public void setUp() {
        dao = UploadDataDB.Companion.getInstance(SysApplication.instance).uploadDataDao();
        // observeForever needs no lifecycle owner. Each emission appends all of its items, so
        // seen.get(0) is the first item of the first non-empty list.
        vm().getUploadList().observeForever(list -> {
            for (UploadData u : list) {
                seen.add(u.target + " " + u.status);
            }
        });
    }

    /**
     * Looked up on each call, so it always reaches the current application's view model.
     */
    static UploadStatusViewModel vm() {
        return SysApplication.instance.getNotificationManager();
    }

    /**
     * Builds a FANFEED row keyed by adapter. Passing the same adapter again updates that entry
     * rather than adding one: in uploadIsRecordedUpdatedAndCancelled, 5 goes UPLOADING, FAIL,
     * CANCEL and the list stays at one item.
     */
    static UploadData upload(int adapter, UploadData.Status status) {
        UploadData u = new UploadData();
        u.adapter = adapter;
        u.target = UploadData.Target.FANFEED;
        u.status = status;
        return u;
    }

    /** Waits until the in-memory list and the database both settle to empty. */
    void waitUntilNoUploads() {
        // Both are checked because the list and the table are updated separately; waitFor runs the
        // looper between checks so posted list updates get delivered.
        TestSysApplication.waitFor(() -> vm().getUploadList().getValue().isEmpty() && dao.getAll().isEmpty());
    }

    @Test
    public void fanPhotoPostUploadsAndIsTrackedMeanwhile() throws Exception {
        TestSysApplication.signIn(21, "Fan", false, false);
        // The bytes need not form an image; they are compared byte for byte with what the backend
        // stored.
        byte[] photo = "not really a png".getBytes();
        File file = new File(SysApplication.instance.getCacheDir(), "shot.png");
        Files.write(file.toPath(), photo);
        FanFeedUploadActivity activity = Robolectric.buildActivity(FanFeedUploadActivity.class,
                new Intent(SysApplication.instance, FanFeedUploadActivity.class)
                        .putExtra("BUNDLE_PATH", file.getPath()).putExtra("BUNDLE_IS_PHOTO", true)).setup().get();
        ((EditText) activity.findViewById(R.id.etCaption)).setText("At the show");
        activity.findViewById(R.id.btnPost).performClick();
        // Waits first for the post to reach the backend, then for its tracking entry to clear.
        TestSysApplication.waitFor(() -> !TestSysApplication.backend.fanFeedPosts.isEmpty());
        waitUntilNoUploads();

        assertTrue(activity.isFinishing());
        // The first state the list showed was FANFEED UPLOADING, so the upload was tracked while
        // it ran.
        assertEquals("FANFEED UPLOADING", seen.get(0));
        JsonObject post = TestSysApplication.backend.fanFeedPosts.values().iterator().next();
        // The sharingLink must be built from the app's shortName, the fanfeed path and the stored
        // postId, exactly as the expected string joins them.
        assertEquals("esc://" + SysApplication.shortName + "/fanfeed/" + post.get("postId"), post.get("sharingLink").getAsString());
        JsonObject content = post.getAsJsonObject("content");
        assertTrue(content.get("article").getAsString().contains("At the show"));
        // metadata holds a JSON string inside content; its photo URL starts with the backend's
        // baseUrl, and removing that prefix gives the key into backend.files.
        String url = JsonParser.parseString(content.get("metadata").getAsString()).getAsJsonObject().get("photo").getAsString();
        assertArrayEquals(photo, TestSysApplication.backend.files.get(url.substring(TestSysApplication.backend.baseUrl().length())));
    }

    @Test
    public void artistTextPostUploads() {
        // Signed in as an artist, whose NotzzUploadActivity posts to the artist feed; the list
        // therefore shows the FEED target.
        TestSysApplication.signIn(22, "Artist", true, false);
        NotzzUploadActivity activity = Robolectric.buildActivity(NotzzUploadActivity.class).setup().get();
        activity.etText.setText("New song tonight");
        activity.findViewById(R.id.btnPost).performClick();
        TestSysApplication.waitFor(() -> !TestSysApplication.backend.feedPosts.isEmpty());
        waitUntilNoUploads();
        assertEquals("FEED UPLOADING", seen.get(0));
        assertEquals("New song tonight", TestSysApplication.backend.feedPosts.values().iterator().next()
                .getAsJsonObject("context").get("message").getAsString());
    }

    @Test
    public void failedUploadLeavesTheListAndTellsTheUser() {
        TestSysApplication.signIn(23, "Fan", false, false);
        // The path names no existing file, so the upload fails.
        FanFeedUploadActivity activity = Robolectric.buildActivity(FanFeedUploadActivity.class,
                new Intent(SysApplication.instance, FanFeedUploadActivity.class)
                        .putExtra("BUNDLE_PATH", "/gone.png").putExtra("BUNDLE_IS_PHOTO", true)).setup().get();
        activity.findViewById(R.id.btnPost).performClick();
        // The failure reaches the member as a toast, and the entry must still leave both list and
        // table.
        TestSysApplication.waitFor(() -> ShadowToast.getLatestToast() != null);
        waitUntilNoUploads();
        // A non-empty seen shows the upload was listed before it was removed.
        assertFalse(seen.isEmpty());
        assertTrue(TestSysApplication.backend.fanFeedPosts.isEmpty());
    }

    @Test
    public void uploadIsRecordedUpdatedAndCancelled() {
        vm().updateUpload(upload(5, UploadData.Status.UPLOADING));
        // The insert reaches the table and the in-memory list asynchronously, so both are waited
        // for.
        TestSysApplication.waitFor(() -> dao.getAll().size() == 1 && vm().getUploadItem(5) != null);
        vm().updateUpload(upload(5, UploadData.Status.FAIL));
        TestSysApplication.waitFor(() -> vm().getUploadItem(5).status == UploadData.Status.FAIL);
        // Still one item: the FAIL update replaced the UPLOADING entry for adapter 5.
        assertEquals(1, vm().getUploadList().getValue().size());
        vm().updateUpload(upload(5, UploadData.Status.CANCEL));
        waitUntilNoUploads();
    }

    @Test
    public void logoutCancelsEveryUpload() {
        TestSysApplication.signIn(24, "Fan", false, false);
        vm().updateUpload(upload(1, UploadData.Status.UPLOADING));
        TestSysApplication.waitFor(() -> dao.getAll().size() == 1 && vm().getUploadItem(1) != null);
        vm().updateUpload(upload(2, UploadData.Status.UPLOADING));
        TestSysApplication.waitFor(() -> dao.getAll().size() == 2 && vm().getUploadItem(2) != null);
        assertEquals(2, vm().getUploadList().getValue().size());
        // With false, updateDevice acts as the logout here, and both uploads must then be gone
        // from the list and the table.
        SysApplication.instance.updateDevice(false);
        waitUntilNoUploads();
    }

    @Test
    public void restoreWritesBackOnlyTheInterruptedUpload() throws Exception {
        // Left by the previous process: one upload cut off while running, one that had failed.
        dao.insert(upload(7, UploadData.Status.UPLOADING), upload(8, UploadData.Status.FAIL));
        // run() is called on the test thread rather than start(), so the restore finishes before
        // the next line; its list update still needs the looper, hence waitFor.
        new StartupDataThread(SysApplication.instance).run();
        TestSysApplication.waitFor(() -> vm().getUploadList().getValue().size() == 2);
        // The upload that had already failed is not flagged as interrupted.
        assertFalse(vm().getUploadItem(8).interrupted);
        // Only row 7, cut off while UPLOADING, is written back, as FAIL with interrupted set; the
        // check returns false until that row matches.
        TestSysApplication.waitFor(() -> {
            for (UploadData row : dao.getAll()) {
                if (row.adapter == 7) {
                    return row.status == UploadData.Status.FAIL && row.interrupted;
                }
            }
            return false;
        });
    }
}
