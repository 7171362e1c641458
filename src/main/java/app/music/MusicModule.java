/*
 * An eager singleton whose init does nothing, so calling init any number of times has no effect.
 */
package app.music;

import android.content.Context;

/**
 * Entry of the music module. It needs no set-up of its own: the library, the player and the
 * downloaded songs start with the screens that use them.
 */
public class MusicModule {
    private static final MusicModule instance = new MusicModule();

    public static MusicModule getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
