/*
 * Message with one flag; the camera page posts it with true once camera permission is granted.
 */
package lib.app.music.ui.event;

public class CameraPowerEvent {
    public boolean power;

    public CameraPowerEvent(boolean power) {
        this.power = power;
    }
}
