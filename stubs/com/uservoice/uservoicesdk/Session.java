// Stand-in: UserVoice's Session (com.uservoice.uservoicesdk, not served); keeps the config and identity locally.
package com.uservoice.uservoicesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {
    /** the singleton; null resets it */
    public static Session instance;
    public Config config;

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void persistIdentity(Context context, String name, String email) {
        getSharedPreferences(context).edit().putString("user_name", name).putString("user_email", email).apply();
    }

    /** the preferences of this site */
    public SharedPreferences getSharedPreferences(Context context) {
        String site = config == null || config.site == null ? "" : config.site;
        return context.getSharedPreferences("uv_" + site.replaceAll("\\W", "_"), 0);
    }
}
