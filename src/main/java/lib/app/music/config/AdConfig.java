/*
 * Holds one int level, 0 until set, with a getter only.
 */
package lib.app.music.config;

public class AdConfig {
    private int level;

    public int getLevel() {
        return level;
    }
}
