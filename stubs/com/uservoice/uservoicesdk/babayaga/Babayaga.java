// Stand-in: UserVoice's Babayaga event tracker (com.uservoice.uservoicesdk, not served); events are recorded locally only.
package com.uservoice.uservoicesdk.babayaga;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class Babayaga {
    public static String uvts;
    public static SharedPreferences prefs;

    public enum Event {
        VIEW_APP
    }

    /** counts each event in the tracker's preferences */
    public static void track(Context context, Event event, Map<String, Object> properties) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("uv", 0);
        }
        String key = "event_" + event.name();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
