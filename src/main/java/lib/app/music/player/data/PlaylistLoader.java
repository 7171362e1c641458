/*
 * Makes sure the songs folder that MusicLibrary lists exists, creating missing parent folders, and
 * throws IOException when it cannot.
 */
package lib.app.music.player.data;

import java.io.File;
import java.io.IOException;

import lib.app.music.player.library.MusicLibrary;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * Prepares the songs folder the playlist is read from.
 */
public class PlaylistLoader {
    public static final PlaylistLoader instance = new PlaylistLoader();

    public void load() throws IOException {
        File dir = MusicLibrary.getSongsDir(SysApplication.appContext);
        // mkdirs also fails when a plain file already holds that path, so that case throws too.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
    }
}
