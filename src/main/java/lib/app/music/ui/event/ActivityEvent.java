/*
 * EventBus message that carries only an EventType telling receivers what happened.
 */
package lib.app.music.ui.event;

public class ActivityEvent {
    public EventType type;

    public ActivityEvent(EventType type) {
        this.type = type;
    }
}
