/*
 * Gives header code one shared instance for two lookups: it draws the default emoji into a given
 * ImageView through ArtistImageLoader, and it reads the user's nickname from the shared UserPrefs.
 * The helper keeps no state of its own.
 */
package lib.app.music.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import app.artist.image.ArtistImageLoader;
import app.fab.UserPrefs;

/**
 * The user's profile as the header and Go Live show it.
 */
public class ProfileHelper {
    public static final ProfileHelper instance = new ProfileHelper();

    /** The default header emoji: the sticker icon of the config, else the bundled one. */
    public void loadDefaultEmoji(Activity activity, ImageView view) {
        ArtistImageLoader.showStickerIcon(activity, view);
    }

    public String getNickname(Context context) {
        return UserPrefs.instance.getNickName();
    }
}
