/*
 * Singleton that sends the custom action ACTION_SYNC, with no extras, through a controller's
 * transport controls; a null controller sends nothing.
 */
package lib.app.music.ui.playback;

import android.support.v4.media.session.MediaControllerCompat;

/**
 * Tells the player that the music library changed, so that it takes the library as its queue.
 */
public class PlaylistSync {
    public static final PlaylistSync instance = new PlaylistSync();
    public static final String ACTION_SYNC = "lib.app.music.ui.playback.SYNC";

    public void sync(MediaControllerCompat controller) {
        if (controller != null) {
            controller.getTransportControls().sendCustomAction(ACTION_SYNC, null);
        }
    }
}
