/*
 * Checks the hearts balance held by the session tracker, a HeartsViewModel. Setting it updates the
 * StarActivity balance text and the analytics user property, both as whole numbers, and a new
 * HeartsViewModel reads the stored exact value back. Negative and NaN values are rejected and
 * leave the last valid balance in place.
 */
package app.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.math.BigDecimal;

import app.fab.FanFeedUtils;
import mobi.quarador.music.standard.StarActivity;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android.a049jalvarez.R;
import sdk.analytics.UserProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The hearts balance: set, shown as a whole number, kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class HeartsViewModelTest {
    @Test
    public void balanceIsShownAndKept() {
        SysApplication app = SysApplication.instance;
        TextView shown = Robolectric.buildActivity(StarActivity.class).setup().get().findViewById(R.id.tvBalance);
        app.getSessionTracker().setHearts(125.7);
        // The balance text is updated through the main looper, so the looper is idled before the
        // text is read.
        ShadowLooper.idleMainLooper();
        // 125.7 shows as 125, so the fraction is dropped, not rounded.
        assertEquals("125", shown.getText().toString());
        assertEquals(125, UserProperty.getInstance().hearts);
        // The next start reads the stored balance.
        HeartsViewModel next = new HeartsViewModel(app);
        assertEquals("125", next.getHeartsLiveData().getValue());
        // The stored balance keeps its fraction, and BigDecimal equality also needs the same scale
        // of one digit.
        assertEquals(new BigDecimal("125.7"), next.getBalance());
    }

    @Test
    public void invalidBalancesAreIgnoredAndStarsCostTenHearts() {
        HeartsViewModel hearts = SysApplication.instance.getSessionTracker();
        hearts.setHearts(120);
        hearts.setHearts(-5);
        hearts.setHearts(Double.NaN);
        assertEquals("120", hearts.getFormattedHearts());
        // With 120 hearts and ten hearts per star, 12 stars cost exactly 120 and pass, while 13
        // cost 130 and fail.
        assertTrue(FanFeedUtils.hasBalanceForStars(12));
        assertFalse(FanFeedUtils.hasBalanceForStars(13));
    }
}
