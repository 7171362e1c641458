/*
 * Follows MainActivity through start, stop and restart and checks what the lifecycle tracking
 * reports. It looks at the events FirebaseTracker records, the visible count in
 * DisplayStateMonitor, the page index reset on going to the background, the foreground ping a
 * signed-in member sends to the backend, and the close broadcast to sibling apps. One activity is
 * carried through every phase, so each step starts from where the previous one left it.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

import app.fab.DisplayStateMonitor;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;
import mobi.quarador.music.standard.service.MediaBrowserService;
import sdk.analytics.tracker.FirebaseTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The app going to the foreground and the background, as ActivityLifecycleTracker and DisplayStateMonitor see it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {
    /**
     * Serves both as the broadcast action and as the extra key. The extra holds the sender's
     * package name, which the receiver compares with its own.
     */
    static final String CLOSE = "mobi.quarador.music.standard.CLOSEACTIVE";

    @Test
    public void foregroundAndBackground() {
        SysApplication app = SysApplication.instance;
        ShadowApplication shadowApp = shadowOf(app);
        List<String> events = FirebaseTracker.instance.events;
        events.clear();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs create, start and resume, so the foreground event is the first one recorded
        // after the list was cleared.
        assertEquals("AppInForeground", events.get(0));
        assertEquals(1, DisplayStateMonitor.instance.visibleCount);
        // The other apps of the family are told to close their players, under the action MainActivity listens for.
        Intent sent = shadowApp.getBroadcastIntents().stream().filter(i -> CLOSE.equals(i.getAction())).findFirst().get();
        assertEquals(app.getPackageName(), sent.getStringExtra(CLOSE));
        // The broadcast goes out under the same action that MainActivity's receiver is registered
        // for, so sibling apps running this code hear it.
        assertTrue(shadowApp.getReceiversForIntent(sent).contains(main.get().closeActiveReceiver));

        MainActivity.lastPageIndex = 2;
        main.pause().stop();
        assertTrue(events.contains("AppInBackground"));
        assertEquals(0, DisplayStateMonitor.instance.visibleCount);
        // Going to the background resets the remembered page index from 2 to 0.
        assertEquals(0, MainActivity.lastPageIndex);

        // Signed in, coming back sends the foreground ping for the member; the signed-out start sent none.
        TestSysApplication.signIn(7, "Fan", false, false);
        main.restart().resume();
        TestSysApplication.waitFor(() -> !TestSysApplication.backend.foregrounds.isEmpty());
        // Only the member id is sent, and the signed-out start sent nothing, so the list holds
        // just 7.
        assertEquals(Collections.singletonList(7L), TestSysApplication.backend.foregrounds);

        // Another app's broadcast closes this app's player service; this app's own does not.
        while (shadowApp.getNextStoppedService() != null) {
        }
        // The loop above drains stop requests left from earlier steps, so the checks below see
        // only what each broadcast caused. A broadcast carrying this app's own package name stops
        // nothing.
        app.sendBroadcast(new Intent(CLOSE).putExtra(CLOSE, app.getPackageName()));
        // Broadcast delivery is queued on the main looper, and idling it runs the receiver before
        // the check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowApp.getNextStoppedService());
        app.sendBroadcast(new Intent(CLOSE).putExtra(CLOSE, "other.app"));
        ShadowLooper.idleMainLooper();
        // A foreign package name in the extra makes the receiver stop MediaBrowserService.
        assertEquals(MediaBrowserService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
    }
}
