/*
 * Shared holder for the songs folder. removeSongs empties the folder and has the library list
 * songs again with notify on. started and enabled are plain flags set by start, stop and
 * setEnabled, with no other effect here. init must run first, since the folder is found through
 * the stored context.
 */
package app.music;

import android.content.Context;

import java.io.File;

import lib.app.music.player.library.MusicLibrary;

/**
 * The downloaded songs: the songs folder that the music library plays.
 */
public class SettingsHelper {
    public static SettingsHelper instance;

    public Context context;
    public boolean started;
    public boolean enabled;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Deletes the downloaded songs, for users the music is not licensed to.
     */
    public void removeSongs() {
        // listFiles gives null when the folder is missing or unreadable, and then nothing is
        // deleted; delete removes files and empty folders only.
        File[] files = MusicLibrary.getSongsDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        updateSongs(true);
    }

    /**
     * Lists the songs again; with notify, the playlist screens are told.
     */
    public void updateSongs(boolean notify) {
        MusicLibrary.instance.loadLocal(notify);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
