/*
 * Playlist message whose EventType, such as togglePlaylist or playlistChanged, tells receivers
 * what to do.
 */
package lib.app.music.ui.event;

public class PlaylistEvent {
    public EventType type;

    public PlaylistEvent(EventType type) {
        this.type = type;
    }
}
