// Adapter: kotlin.jvm.internal.Intrinsics under its obfuscated name.
package n.o.c;

import kotlin.jvm.internal.Intrinsics;

public final class h_2 {
    /** throwParameterIsNullException: always throws */
    public static void a(String paramName) {
        Intrinsics.checkParameterIsNotNull(null, paramName);
    }

    /** checkExpressionValueIsNotNull */
    public static void a(Object value, String expression) {
        Intrinsics.checkExpressionValueIsNotNull(value, expression);
    }
}
