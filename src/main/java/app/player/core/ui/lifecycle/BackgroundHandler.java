/*
 * A single shared handler whose onBackground pauses the MediaPlayerHolder instance unless
 * SysApplication reports that background play is on.
 */
package app.player.core.ui.lifecycle;

import lib.app.music.ui.media.MediaPlayerHolder;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * What happens when the app goes to the background: the shared player pauses unless background
 * play is allowed.
 */
public class BackgroundHandler {
    public static final BackgroundHandler instance = new BackgroundHandler();

    public void onBackground() {
        MediaPlayerHolder player = MediaPlayerHolder.getInstance();
        // The null check covers the case where no player has been created yet.
        if (!SysApplication.instance.isBackgroundPlay() && player != null) {
            player.pause();
        }
    }
}
