/*
 * Checks how the Logcat tree planted by the app writes Timber messages under the tag TimberLog. In
 * a non-debuggable build only error and assert levels pass; in a debuggable one every level does;
 * long messages are cut into pieces. setDebug flips the debuggable flag and calls
 * AppHelper.createEnv, after which the tree follows the new setting. logged() renders each entry
 * as priority:message for comparison.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

/** Timber's messages reach Logcat through the LogcatTree that SysApplication.onCreate plants. */
@RunWith(RobolectricTestRunner.class)
public class LogcatTreeTest {
    @Before
    public void clearLog() {
        // The level test logs through wtf, which must not throw here.
        ShadowLog.setWtfIsFatal(false);
        ShadowLog.clear();
    }

    static void setDebug(boolean debug) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Only FLAG_DEBUGGABLE changes; the other application flags are kept as they were.
        info.flags = debug ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        AppHelper.createEnv();
    }

    static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TimberLog")) {
            out.add(item.type + ":" + item.msg);
        }
        return out;
    }

    static String repeat(char c, int n) {
        // A new char array holds n NUL characters, and replacing each with c gives n copies of c.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void longMessageGoesOutInChunksSplitAtLineBreaks() {
        setDebug(false);
        String a = repeat('a', 3000);
        String b = repeat('b', 9000);
        Timber.e(a + "\n" + b + "\nend");
        // The message is split at line breaks first, and a line longer than 4000 characters is cut
        // every 4000. The 9000-character line therefore gives 4000, 4000 and 1000, while the
        // 3000-character line and "end" go out whole. 6 is Log.ERROR.
        assertEquals(Arrays.asList("6:" + a, "6:" + b.substring(0, 4000), "6:" + b.substring(4000, 8000),
                "6:" + b.substring(8000), "6:end"), logged());
    }

    @Test
    public void errorsAndAssertsAlwaysOtherLevelsOnlyInDebugMode() {
        setDebug(false);
        Timber.d("debug");
        Timber.i("info");
        Timber.w("warn");
        Timber.e("error");
        Timber.wtf("assert");
        assertEquals(Arrays.asList(Log.ERROR + ":error", Log.ASSERT + ":assert"), logged());

        ShadowLog.clear();
        setDebug(true);
        Timber.d("debug");
        Timber.v("verbose");
        assertEquals(Arrays.asList(Log.DEBUG + ":debug", Log.VERBOSE + ":verbose"), logged());
    }
}
