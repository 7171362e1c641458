/*
 * Checks findNthLineBreak's counting: break 0 of "a\nb\nc" is at index 1, and asking for break 7
 * of a text with two breaks returns -1.
 */
package app.fab;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    @Test
    public void aTextWithFewerBreaksHasNoNthBreak() {
        assertEquals(1, AppUtils.findNthLineBreak("a\nb\nc", 0));
        assertEquals(-1, AppUtils.findNthLineBreak("a\nb\nc", 7));
    }
}
