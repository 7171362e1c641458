package app.player.core.data.model;

/**
 * The title and artist of one library item, as filled in by MediaLibrary.getMediaInfo.
 */
public class MediaInfo {
    public CharSequence title;
    public CharSequence artist;
}
