// Stand-in: UserVoice's Session (com.uservoice.uservoicesdk, not served); keeps the config and identity locally.
package k.r.a;

import android.content.Context;
import android.content.SharedPreferences;

public class b {
    /** the singleton; null resets it */
    public static b k_3;
    /** config */
    public a a_4;

    /** getInstance */
    public static b b() {
        if (k_3 == null) {
            k_3 = new b();
        }
        return k_3;
    }

    /** persistIdentity */
    public void a(Context context, String name, String email) {
        e(context).edit().putString("user_name", name).putString("user_email", email).apply();
    }

    /** getSharedPreferences of this site */
    public SharedPreferences e(Context context) {
        String site = a_4 == null || a_4.b_3 == null ? "" : a_4.b_3;
        return context.getSharedPreferences("uv_" + site.replaceAll("\\W", "_"), 0);
    }
}
