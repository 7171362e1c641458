// Stand-in: UserVoice's Babayaga event tracker (com.uservoice.uservoicesdk, not served); events are recorded locally only.
package k.r.a.d;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class a {
    /** uvts */
    public static String a;
    public static SharedPreferences b;

    public enum a_2 {
        VIEW_APP
    }

    /** track: counts each event in the tracker's preferences */
    public static void a(Context context, a_2 event, Map<String, Object> properties) {
        if (b == null) {
            b = context.getSharedPreferences("uv", 0);
        }
        String key = "event_" + event.name();
        b.edit().putInt(key, b.getInt(key, 0) + 1).apply();
    }
}
