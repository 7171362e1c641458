/*
 * Event object that carries a single EventType to its receivers.
 */
package app.core.event;

import lib.app.music.ui.event.EventType;

public class ListEvent {
    public EventType type;

    public ListEvent(EventType type) {
        this.type = type;
    }
}
