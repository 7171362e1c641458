/*
 * Forwards every app bar offset change straight into MainActivity's lastScrollOffset field, so the
 * activity can read the latest offset at any time.
 */
package lib.app.music.ui;

import com.google.android.material.appbar.AppBarLayout;

import mobi.quarador.music.standard.MainActivity;

/**
 * Keeps MainActivity's last app bar offset (0 expanded, negative while scrolled away).
 */
public class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final MainActivity activity;

    public AppBarOffsetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // No filtering: each callback overwrites the value stored by the one before.
        activity.lastScrollOffset = verticalOffset;
    }
}
