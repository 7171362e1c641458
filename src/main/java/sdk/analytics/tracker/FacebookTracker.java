/*
 * Forwards plain and property events to the static AppEventsLogger and passes on only the user id
 * from UserProperty. logger and context are static fields that this class never assigns, so logger
 * must be set before any event is logged.
 */
package sdk.analytics.tracker;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.util.Map;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import sdk.analytics.UserProperty;

/**
 * Sends the app's events to Facebook's AppEventsLogger, which SysApplication.initAnalytics creates.
 */
public class FacebookTracker implements AnalyticsTracker {
    public static FacebookTracker instance;
    public static Context context;
    public static AppEventsLogger logger;

    public Analytics analytics;

    /** Nothing to start: SysApplication makes the logger. */
    @Override
    public void start() {
    }

    @Override
    public void attach(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String name) {
        logger.logEvent(name);
    }

    @Override
    public void logEventWithProperties(String name, AnalyticsEvent event) {
        Bundle params = new Bundle();
        if (event != null) {
            for (Map.Entry<String, Object> entry : event.entrySet()) {
                // Every value becomes a string through String.valueOf, so a null value is sent as
                // "null" and numbers as their text.
                params.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        logger.logEvent(name, params);
    }

    @Override
    public void setUserProperties(UserProperty properties) {
        // Only userId is passed on; no other properties are sent.
        AppEventsLogger.setUserID(properties.userId);
    }
}
