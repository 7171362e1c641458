/*
 * Timber tree that prints to logcat. It keeps only errors and asserts unless debug mode is on, and
 * it splits long messages into pieces. Asserts go through Log.wtf and every other priority through
 * Log.println; a missing tag becomes TimberLog.
 */
package app.callbacks;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import timber.log.Timber;

public final class LogcatTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority == Log.ERROR || priority == Log.ASSERT || AppHelper.isDebugMode();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // A null message ends in an exception instead of being logged.
        if (message == null) {
            Intrinsics.checkNotNullParameter(message, "message");
            throw null;
        }
        String logcatTag = tag;
        if (logcatTag == null) {
            logcatTag = "TimberLog";
        }
        if (message.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(logcatTag, message);
                return;
            } else {
                Log.println(priority, logcatTag, message);
                return;
            }
        }
        // Long messages are split at line breaks into chunks of at most 4000 characters
        int i = 0;
        int length = message.length();
        while (i < length) {
            int newline = StringsKt.indexOf(message, '\n', i, false);
            if (newline == -1) {
                newline = length;
            }
            while (true) {
                // Each piece ends at the next newline or 4000 characters past i, whichever comes
                // first. Example: 9000 characters with no newline print as 0–4000, 4000–8000 and
                // 8000–9000. A single newline at 5000 gives 0–4000 and 4000–5000, then i jumps to
                // 5001, so the newline itself is never printed.
                int end = Math.min(newline, i + 4000);
                String substring = message.substring(i, end);
                Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                if (priority == Log.ASSERT) {
                    Log.wtf(logcatTag, substring);
                } else {
                    Log.println(priority, logcatTag, substring);
                }
                if (end >= newline) {
                    i = end + 1;
                    break;
                }
                i = end;
            }
        }
    }
}
