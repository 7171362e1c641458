// Stand-in body shared by the analytics SDK trackers that are not rebuilt: keeps the events it is given, in order.
package sdk.analytics.tracker;

import java.util.ArrayList;
import java.util.List;

import app.analytics.Analytics;
import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsTracker;
import sdk.analytics.UserProperty;

public class RecordingTracker implements AnalyticsTracker {
    public final List<String> events = new ArrayList<>();
    public Analytics analytics;
    public UserProperty properties;
    public boolean started;

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void attach(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String name) {
        events.add(name);
    }

    @Override
    public void logEventWithProperties(String name, AnalyticsEvent event) {
        events.add(name + " " + event);
    }

    @Override
    public void setUserProperties(UserProperty properties) {
        this.properties = properties;
    }
}
