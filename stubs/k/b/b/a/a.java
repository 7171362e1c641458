// Adapter: the R8 outline helper (com.android.tools.r8.GeneratedOutlineSupport); each method is the code it stands for.
package k.b.b.a;

import k.d.a.h_2;

public final class a {
    public static String a(String s, long l) {
        return s + l;
    }

    public static String d(String a, String b) {
        return a + b;
    }

    /** RequestBuilder.placeholder */
    public static h_2 a(h_2 request, int resourceId) {
        return request.a(resourceId);
    }
}
