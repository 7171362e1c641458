// Stand-in for the AppsFlyer analytics SDK (not rebuilt): keeps the events it is given, in order.
package sdk.analytics.tracker;

import android.content.Context;

public class AppsFlyerTracker extends RecordingTracker {
    public static AppsFlyerTracker instance;

    public final Context context;

    public AppsFlyerTracker(Context context) {
        this.context = context;
    }
}
