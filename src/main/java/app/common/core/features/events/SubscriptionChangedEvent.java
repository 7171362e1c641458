/*
 * Event that carries only the EventType of a subscription change.
 */
package app.common.core.features.events;

import lib.app.music.ui.event.EventType;

public class SubscriptionChangedEvent {
    public EventType type;

    public SubscriptionChangedEvent(EventType type) {
        this.type = type;
    }
}
