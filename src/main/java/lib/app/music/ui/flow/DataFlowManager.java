/*
 * Singleton holding one Handler on the main looper. start creates it only once, and handler stays
 * null until start has run.
 */
package lib.app.music.ui.flow;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of the main screen's delayed work.
 */
public class DataFlowManager {
    public static final DataFlowManager instance = new DataFlowManager();

    public Handler handler;

    public void start() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }
}
