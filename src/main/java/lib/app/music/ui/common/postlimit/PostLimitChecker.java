/*
 * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
 * only one instance.
 */
package lib.app.music.ui.common.postlimit;

/**
 * The fan-feed post rate limit. No limit source is known in this build, so posting is allowed
 * until a cool-down end is set.
 */
public class PostLimitChecker {
    private static PostLimitChecker instance;

    /**
     * End of the running cool-down, in ms since the epoch; 0 for none.
     */
    public long cooldownUntil;

    public static synchronized PostLimitChecker getInstance() {
        if (instance == null) {
            instance = new PostLimitChecker();
        }
        return instance;
    }

    public boolean canPost() {
        // With cooldownUntil at 0 this always passes. Set to now plus 60000, it fails for one
        // minute.
        return System.currentTimeMillis() >= cooldownUntil;
    }
}
