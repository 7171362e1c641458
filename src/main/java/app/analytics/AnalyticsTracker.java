/*
 * The contract each tracker fulfils; Analytics calls its logging and user-property methods on
 * every assigned tracker.
 */
package app.analytics;

import sdk.analytics.UserProperty;

/**
 * One analytics service behind the {@link Analytics} facade.
 */
public interface AnalyticsTracker {
    void start();

    void attach(Analytics analytics);

    void logEvent(String name);

    void logEventWithProperties(String name, AnalyticsEvent event);

    void setUserProperties(UserProperty properties);
}
