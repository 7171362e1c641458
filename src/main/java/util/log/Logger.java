/*
 * Forwards leveled log calls with printf-style arguments to Timber, which formats them and passes
 * them to whatever trees are planted. DEFAULT is one shared instance, and the class keeps no state
 * of its own.
 */
package util.log;

import timber.log.Timber;

/**
 * Log calls with printf-style arguments, handed to Timber.
 */
public class Logger {
    public static final Logger DEFAULT = new Logger();

    public void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public void error(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * The throwable goes first so Timber logs its stack trace with the message, at error level.
     */
    public void exception(Exception e, String message) {
        Timber.e(e, message);
    }
}
