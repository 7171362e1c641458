/*
 * An event object that carries an EventType to whoever receives it.
 */
package app.music.core.ui.event;

import lib.app.music.ui.event.EventType;

public class LoginEvent {
    public EventType type;

    public LoginEvent(EventType type) {
        this.type = type;
    }
}
