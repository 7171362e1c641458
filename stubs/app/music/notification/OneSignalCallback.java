// Stand-in for the app's OneSignal push set-up (push service not rebuilt): init only keeps the context.
package app.music.notification;

import android.content.Context;

public class OneSignalCallback {
    public static OneSignalCallback instance;

    public Context context;

    public void init(Context context) {
        this.context = context;
    }
}
