/*
 * A static holder of the config objects and the signed-in user's id and artist flag.
 */
package common.support.core;

import app.config.ConfigManager;

/**
 * The app-wide settings MainActivity reads: the config (ads included) and the signed-in user.
 */
public final class AppGlobals {
    /**
     * configManager and adSettings both refer to the same ConfigManager.config object.
     */
    public static final ConfigManager configManager = ConfigManager.config;
    public static final ConfigManager adSettings = ConfigManager.config;
    /**
     * userId and isArtist stay 0 and false until initUser runs.
     */
    public static long userId;
    public static boolean isArtist;

    public static void initUser(long id, boolean artist) {
        userId = id;
        isArtist = artist;
    }
}
