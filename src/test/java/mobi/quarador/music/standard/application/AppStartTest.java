/*
 * Checks three things under TestSysApplication: what SysApplication.onCreate sets up, what
 * StartupDataThread makes of an upload left running, and that a sign-in registers the device on
 * the local backend.
 */
package mobi.quarador.music.standard.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import java.util.List;

import app.callbacks.StartupDataThread;
import app.fab.DisplayStateMonitor;
import app.viewmodel.UploadData;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import timber.log.Timber;

/** SysApplication.onCreate against the backend stand-in, and what a sign-in asks of it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The one application Robolectric created for the test; every check reads its state.
     */
    final SysApplication app = SysApplication.instance;

    @Test
    public void startPlantsTheLogTreeAndSetsUpTheApp() {
        // TestSysApplication uproots all trees before super.onCreate, so exactly the trees
        // onCreate plants are counted: one.
        assertEquals(1, Timber.treeCount());
        assertSame(app, DisplayStateMonitor.instance.app);
        assertEquals("a049jalvarez", SysApplication.shortName);
        // A first start counts as an update and stores the current version.
        assertEquals("1.9463.0001", PreferenceManager.getDefaultSharedPreferences(app).getString("appVersion", null));
    }

    @Test
    public void nextStartMarksInterruptedUploadsFailed() throws Exception {
        UploadData upload = new UploadData();
        upload.adapter = 77;
        upload.status = UploadData.Status.UPLOADING;
        upload.target = UploadData.Target.FANFEED;
        // Stored as a previous process would have left it, still UPLOADING.
        UploadDataDB.Companion.getInstance(app).uploadDataDao().insert(upload);

        // Started and joined, so its work is done before idleMainLooper delivers what it posted to
        // the main thread.
        Thread thread = new StartupDataThread(app);
        thread.start();
        thread.join();
        ShadowLooper.idleMainLooper();

        // The restored row is handed to the app's event handler and is marked FAIL and interrupted
        // in the list shown.
        assertEquals(77, app.eventHandler.uploads.get(0).adapter);
        List<UploadData> shown = app.getNotificationManager().getUploadList().getValue();
        assertEquals(UploadData.Status.FAIL, shown.get(0).status);
        assertTrue(shown.get(0).interrupted);
    }

    @Test
    public void signInRegistersTheDevice() {
        TestSysApplication.signIn(5, "Fan", false, false);
        // deviceId defaults to -1 and is stored as a positive id once the asynchronous
        // registration answers.
        TestSysApplication.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getLong("deviceId", -1) > 0);
        long deviceId = PreferenceManager.getDefaultSharedPreferences(app).getLong("deviceId", -1);
        // Reads devices while holding the backend object's monitor, so the read does not
        // interleave with code that synchronizes on it.
        synchronized (TestSysApplication.backend) {
            assertEquals(app.getAppInstanceId(), TestSysApplication.backend.devices.get(deviceId).get("deviceUuid").getAsString());
        }
    }
}
