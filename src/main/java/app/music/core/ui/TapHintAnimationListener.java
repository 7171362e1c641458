/*
 * Restarts the tap hint animation each time it ends, forming a loop that stops once the activity
 * is finishing or tvTapHere is no longer visible.
 */
package app.music.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import mobi.quarador.music.standard.TutorialActivity;

/**
 * The "tap here" hint bounces again after each bounce, while it is shown.
 */
public class TapHintAnimationListener extends AnimatorListenerAdapter {
    public final TutorialActivity activity;

    public TapHintAnimationListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hiding tvTapHere is enough to end the loop after the current bounce.
        if (!activity.isFinishing() && activity.tvTapHere.getVisibility() == View.VISIBLE) {
            TutorialActivity.runTapHintAnimation(activity);
        }
    }
}
