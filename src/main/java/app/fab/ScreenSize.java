/*
 * Captures the display size once and keeps it in default shared preferences, under appWidth and
 * appHeight. Every later construction reuses the stored values, even if the display or its
 * orientation has changed. getInstance returns one lazily created instance. setSize applies only
 * positive dimensions to a view's existing layout params.
 */
package app.fab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ScreenSize {
    /**
     * Public and not final, so anything that assigns it directly bypasses getInstance.
     */
    public static ScreenSize instance;

    public int screenWidth;
    public int screenHeight;
    public SharedPreferences preferences;

    @SuppressLint("ApplySharedPref")
    public ScreenSize(Context context) {

        preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor edit = preferences.edit();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // Zero is the default for a key never written, so it means "not yet measured".
        int w = preferences.getInt("appWidth", 0);
        int h = preferences.getInt("appHeight", 0);

        if (w == 0) {
            // commit writes synchronously, which is why the lint warning is suppressed. On a first
            // run at 1080x2340, both values are stored, and later runs read 1080 and 2340 back.
            edit.putInt("appWidth", metrics.widthPixels).commit();
            screenWidth = metrics.widthPixels;
        } else {
            screenWidth = w;
        }
        if (h == 0) {
            edit.putInt("appHeight", metrics.heightPixels).commit();
            screenHeight = metrics.heightPixels;
        } else {
            screenHeight = h;
        }

    }

    /**
     * The context matters only on the first call. Later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized ScreenSize getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSize(context);
        }
        return instance;
    }

    /**
     * Zero or negative sizes leave that dimension as it is, so MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) cannot be set through here. The view must already have layout params.
     */
    public ViewGroup.LayoutParams setSize(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (w > 0)
            params.width = w;
        if (h > 0)
            params.height = h;
        view.setLayoutParams(params);
        return params;
    }

}
