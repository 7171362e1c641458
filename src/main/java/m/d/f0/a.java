/*
 * Holds stateless static helpers that other app code calls directly.
 */
package m.d.f0;

/**
 * App helpers under an obfuscated name: {@link #a(String, String)} compares two strings (null-safe),
 * {@link #g()} runs after ApiManager.refreshServices.
 */
public final class a {
    public static boolean a(String first, String second) {
        // Two nulls count as equal. A null first string against a non-null second gives false. A
        // non-null first string defers to String.equals, which is false for a null second.
        return first == null ? second == null : first.equals(second);
    }

    /** Nothing more to do once the services have their new clients. */
    public static void g() {
    }
}
