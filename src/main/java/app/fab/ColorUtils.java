/*
 * Small color helpers: resolving color resources through the application context, tinting
 * drawables, menu icons, image views and floating action buttons, and wrapping text in an HTML
 * font tag. When the class loads, it picks black or white as contrastColor, depending on how
 * bright the main color is. Because that work happens at load time, SysApplication.instance must
 * already exist before anything here is touched.
 */
package app.fab;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import quarador.android.a049jalvarez.R;

import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

public class ColorUtils {
    /**
     * The argument is a color resource id, not a color value. Every other method here passes its
     * itemColor through this lookup.
     */
    public static int getColor(int itemColor) {
        return ContextCompat.getColor(SysApplication.instance, itemColor);
    }

    public static int contrastColor;

    static {
        int yiq = getContrastYIQ(getColor(R.color.main_color));
        Timber.d("getContrastYIQ: " + yiq);
        // Brightness of 205 or more gets black text and icons, and anything lower gets white. Pure
        // white (255) picks black, while (0,128,255) scores 104 and picks white.
        contrastColor = getColor(yiq >= 205 ? android.R.color.black : android.R.color.white);
    }

    private static int getContrastYIQ(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Weighted brightness in 0..255: (r*299 + g*587 + b*114) / 1000.
        return ((r * 299) + (g * 587) + (b * 114)) / 1000;
    }

    /**
     * FAB icons use the precomputed contrastColor instead of a resource, so they stay readable
     * against the main color.
     */
    public static void tintFab(FloatingActionButton fab) {
        if (fab != null) {
            Drawable drawable = fab.getDrawable();
            if (drawable != null) {
                // SRC_ATOP keeps the icon's alpha mask and replaces its colors with the tint.
                drawable.setColorFilter(contrastColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    public static void tintDrawable(Drawable drawable, int itemColor) {
        if (drawable != null) {
            drawable.setColorFilter(getColor(itemColor), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintMenuItem(MenuItem menuItem, int itemColor) {
        if (menuItem != null) {
            tintDrawable(menuItem.getIcon(), itemColor);
        }
    }

    public static void tintImageView(ImageView imgView, int itemColor) {
        if (imgView != null) {
            tintDrawable(imgView.getDrawable(), itemColor);
        }
    }

    public static String colorText(String text, int itemColor) {
        if (TextUtils.isEmpty(text)) return "";
        // For an opaque color, toHexString yields eight digits, and substring(2) drops the alpha
        // pair. For example 0xFFFF0000 becomes "ffff0000", then "ff0000".
        return "<font color='#" + Integer.toHexString(getColor(itemColor)).substring(2) + "'>" + text + "</font>";
    }

}
