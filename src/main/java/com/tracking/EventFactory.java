/*
 * Keeps a static map from name to event: create returns the stored event or makes and stores a new
 * one, while get only reads.
 */
package com.tracking;

import java.util.HashMap;
import java.util.Map;

import app.analytics.AnalyticsEvent;

/**
 * Events in flight, by name, until the flow they time ends.
 */
public class EventFactory {
    public static final Map<String, AnalyticsEvent> pendingEvents = new HashMap<>();

    public static AnalyticsEvent create(String name) {
        // Calling create twice with the same name returns the same object.
        AnalyticsEvent event = pendingEvents.get(name);
        if (event == null) {
            event = new AnalyticsEvent();
            pendingEvents.put(name, event);
        }
        return event;
    }

    public static AnalyticsEvent get(String name) {
        return pendingEvents.get(name);
    }
}
