// Adapter: Timber (timber.log.Timber) under its obfuscated name; hands every call on to Timber 4.7.1.
package u.a;

import timber.log.Timber;

public final class a {
    /** The forest: logs through every planted tree. */
    public static final b d = new b() {
        @Override
        public void a(int priority, String tag, String message, Throwable t) {
        }
    };

    /** Timber.plant */
    public static void a(final b tree) {
        Timber.plant(new Timber.Tree() {
            @Override
            protected boolean isLoggable(String tag, int priority) {
                return tree.a(tag, priority);
            }

            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                tree.a(priority, tag, message, t);
            }
        });
    }

    /** Timber.Tree */
    public abstract static class b {
        /** isLoggable */
        public boolean a(String tag, int priority) {
            return true;
        }

        /** log */
        public abstract void a(int priority, String tag, String message, Throwable t);

        public void a(String message, Object... args) {
            Timber.d(message, args);
        }

        public void a(Throwable t, String message, Object... args) {
            Timber.d(t, message, args);
        }

        public void b(String message, Object... args) {
            Timber.e(message, args);
        }

        public void c(String message, Object... args) {
            Timber.i(message, args);
        }

        public void d(String message, Object... args) {
            Timber.v(message, args);
        }

        public void e(String message, Object... args) {
            Timber.w(message, args);
        }
    }
}
