/*
 * A shared, stateless MediaPlayer error listener that does nothing but log the what and extra
 * codes through Timber.
 */
package fan.app.core.screens;

import android.media.MediaPlayer;

import timber.log.Timber;

/**
 * Logs a video that fails to play. The error is taken as handled, so the view shows no dialog of
 * its own (its context need not be an activity).
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    public static final VideoErrorListener INSTANCE = new VideoErrorListener();

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Timber.w("video error - what: %d, extra: %d", what, extra);
        // Returning true marks the error as handled, so the player does not go on to call its
        // completion listener.
        return true;
    }
}
