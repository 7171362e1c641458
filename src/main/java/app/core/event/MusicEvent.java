/*
 * Event holding only an EventType, set once at construction.
 */
package app.core.event;

import lib.app.music.ui.event.EventType;

public class MusicEvent {
    public EventType type;

    public MusicEvent(EventType type) {
        this.type = type;
    }
}
