/*
 * A shared static map from font path to Typeface that callers fill and read, so a loaded font can
 * be reused.
 */
package app.fab.extra;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces already loaded, by font path.
 */
public class TypefaceCache {
    public static final Map<String, Typeface> cache = new HashMap<>();
}
