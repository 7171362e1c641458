/*
 * Replaces ViewPager's private scroller by reflection with one whose scroll durations are
 * multiplied by a settable factor. If the field cannot be replaced, the pager keeps its normal
 * scroller and the factor setter does nothing.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import timber.log.Timber;

/**
 * A ViewPager whose smooth-scroll duration can be scaled, e.g. 0.1 for a quick jump.
 */
public class QuickViewPager extends ViewPager {
    private DurationScroller scroller;

    public QuickViewPager(Context context) {
        this(context, null);
    }

    public QuickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Looked up by name; any failure here leaves scroller null and is only logged.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            Timber.d(e, "QuickViewPager - mScroller not replaced");
        }
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            // Takes effect from the next startScroll and holds for all later scrolls.
            scroller.factor = factor;
        }
    }

    static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context) {
            // The same quintic ease-out as ViewPager's own scroller.
            super(context, t -> {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A 600 ms scroll with factor 0.1 runs for (int) 60.0 = 60 ms; the cast drops any
            // fraction.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
