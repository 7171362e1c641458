/*
 * Plain data holder for one drawer row; both fields are public and set directly by callers.
 */
package lib.app.music.player.library;

import android.support.v4.media.MediaMetadataCompat;

/**
 * A row of the playlist drawer: a song of the named playlist, or with no song, the row that loads
 * the device's music.
 */
public class PlaylistItem {
    public String name;
    public MediaMetadataCompat song;
}
