// Adapter: kotlin.text.StringsKt's $default bridges under their obfuscated names; the trailing mask is ignored.
package n.s;

import kotlin.text.StringsKt;

public final class f {
    /** indexOf(char) */
    public static int a(CharSequence s, char c, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(s, c, startIndex, ignoreCase);
    }

    /** contains */
    public static boolean a(CharSequence s, CharSequence other, boolean ignoreCase, int mask) {
        return StringsKt.contains(s, other, ignoreCase);
    }

    /** startsWith at an index */
    public static boolean a(String s, String prefix, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(s, prefix, startIndex, ignoreCase);
    }
}
