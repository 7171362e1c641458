/*
 * Singleton whose launch method has an empty body, so calling it with any activity does nothing.
 */
package lib.app.music.ui.common;

import android.app.Activity;

/**
 * Starts the lock-screen player; the app has no lock-screen screen, so there is nothing to start.
 */
public class LockScreenLauncher {
    public static final LockScreenLauncher instance = new LockScreenLauncher();

    public void launch(Activity activity) {
    }
}
