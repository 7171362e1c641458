/*
 * Finds items of MusicLibrary.instance by media id with find, then copies their text fields or
 * album art out.
 */
package app.player.core.ui.media;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;

import app.player.core.data.model.MediaInfo;

import lib.app.music.player.library.MusicLibrary;

/**
 * Title, artist and album art of the library's items, by media id.
 */
public class MediaLibrary {
    public static final MediaLibrary instance = new MediaLibrary();

    /**
     * Returns null for an unknown id; title or artist is null when the item's metadata lacks that
     * key.
     */
    public MediaInfo getMediaInfo(String mediaId) {
        MediaMetadataCompat item = find(mediaId);
        if (item == null) {
            return null;
        }
        MediaInfo info = new MediaInfo();
        info.title = item.getText(MediaMetadataCompat.METADATA_KEY_TITLE);
        info.artist = item.getText(MediaMetadataCompat.METADATA_KEY_ARTIST);
        return info;
    }

    public Bitmap getAlbumArt(String mediaId) {
        MediaMetadataCompat item = find(mediaId);
        // Null both for an unknown id and for an item without album art.
        return item == null ? null : item.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART);
    }

    /**
     * A linear scan on every call, so getMediaInfo and getAlbumArt each walk the whole list; the
     * first item whose id equals mediaId wins.
     */
    static MediaMetadataCompat find(String mediaId) {
        for (MediaMetadataCompat item : MusicLibrary.instance.getItems()) {
            if (item.getDescription().getMediaId().equals(mediaId)) {
                return item;
            }
        }
        return null;
    }
}
