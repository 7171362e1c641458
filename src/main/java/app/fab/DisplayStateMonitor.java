/*
 * Decides whether the app is in the foreground by combining screen state with a count of visible
 * screens, and reacts only when that answer changes. On any change it may run a clear through
 * HelperUtil. On a change to background it resets the main page index and notifies
 * BackgroundHandler. Call order matters: attachContext must come before reset, and reset must come
 * before checkForeground, because reset fills the app field that the check reads.
 */
package app.fab;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import app.player.core.api.listener.ClearListener;
import app.player.core.ui.lifecycle.BackgroundHandler;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

public class DisplayStateMonitor {

    public Context context;

    /**
     * Raised and lowered by setVisible. Callers must pair each increase with a decrease, or the
     * count drifts and foreground detection stays wrong.
     */
    public int visibleCount;
    /**
     * Last reported state, used to detect transitions so the side effects run once per change
     * rather than on every check.
     */
    public boolean lastForeground;
    public SysApplication app;

    public static DisplayStateMonitor instance;

    public void attachContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean checkForeground() {

        boolean isForeground = false;

        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Any display whose state is not OFF counts as on, including doze or other low-power
        // states.
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                isForeground = true;
            }
        }

        // A display being on only counts as foreground while an activity is visible.
        isForeground = isForeground && visibleCount != 0;

        Timber.d("isForeground: " + isForeground + ", lastState: " + lastForeground);

        if (isForeground != lastForeground) {
            // The clear runs on both directions of a change, but only when the fan feed is not
            // hidden and the network is up.
            if(!app.isHideFanFeed() && app.isNetworkAvailable())
                HelperUtil.clear((ClearListener) null);
            lastForeground = isForeground;

            if (!isForeground) {
                // Leaving the foreground sends the main screen back to its first page on return.
                MainActivity.lastPageIndex = 0;
                BackgroundHandler.instance.onBackground();
            }
        }


        return isForeground;
    }

    /**
     * Forces the next check that finds the app in the background to count as a transition.
     */
    public void resetLastState() {
        Timber.d("resetLastState");

        // Mark as currently in foreground.
        lastForeground = true;
    }

    public void setVisible(boolean increase) {
        if (increase) {
            visibleCount += 1;
        } else {
            visibleCount -= 1;
        }
    }

    /**
     * Also tells the application it is ready and caches it in app, which checkForeground needs.
     * Zeroing the count means screens already visible must report again through setVisible.
     */
    public void reset() {
        SysApplication.instance.onAppReady();
        app = (SysApplication)context.getApplicationContext();
        Timber.d("resetLastState");
        // Mark as currently in foreground.
        lastForeground = true;
        visibleCount = 0;
    }

}
