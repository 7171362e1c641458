/*
 * Event payload that pairs an EventType with an item id, which stays 0 unless set.
 */
package app.client.core.ui.event;

import lib.app.music.ui.event.EventType;

public class EventMessage {
    public EventType type;
    public long itemId;

    public EventMessage(EventType type) {
        this.type = type;
    }
}
