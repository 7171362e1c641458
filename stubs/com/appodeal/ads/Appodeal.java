// Stand-in: the Appodeal ads SDK (ads are not rebuilt); it keeps the callbacks and key and never loads an ad.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {
    static NativeCallbacks nativeCallbacks;
    static String appKey;

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void disableNetwork(Context context, String network) {
    }

    public static void muteVideosIfCallsMuted(boolean mute) {
    }

    /**
     * Only keeps the key here, unlike Appodeal, which starts loading ads.
     */
    public static void initialize(Activity activity, String key, int adTypes, boolean consent) {
        appKey = key;
    }
}
