/*
 * Reads cached image names from the default SharedPreferences.
 */
package app.core.module.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Names of the cached config images (files in the cache dir's "officialApp" folder), by key.
 */
public class PreferencesUtil {
    /**
     * Key of the artist icon's entry, to be passed to getOaImagePath.
     */
    public static String oaArtistIcon = "oaArtistIcon";

    /** The cached file name stored under key, "" when none. */
    public static String getOaImagePath(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
