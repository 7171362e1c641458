/*
 * Follows only vertical nested scrolls and moves the button by translation through its view
 * animator, so its layout position never changes and an upward scroll returns it to zero offset.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Slides a floating button below the screen edge while the content scrolls down, and back while
 * it scrolls up. Visibility is left to FloatingButtonManager.
 */
public class ScrollAwareFABBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View directTargetChild,
                                       View target, int axes, int type) {
        // Exact comparison, so a scroll that reports both axes is not followed.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout parent, FloatingActionButton child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Only consumed scroll counts, so overscroll at a list edge leaves the button where it is.
        if (dyConsumed > 0) {
            int margin = ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
            // Height plus bottom margin moves it fully past the edge: a 56 px button with a 16 px
            // margin moves down 72 px.
            child.animate().translationY(child.getHeight() + margin);
        } else if (dyConsumed < 0) {
            child.animate().translationY(0);
        }
    }
}
