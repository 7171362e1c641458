// Adapter: okhttp3.internal.Util under its obfuscated name.
package r.j0;

import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public final class b {
    /** checkDuration */
    public static int a(String name, long duration, TimeUnit unit) {
        return Util.checkDuration(name, duration, unit);
    }

    /** parseHexDigit */
    public static int a(char c) {
        return Util.parseHexDigit(c);
    }
}
