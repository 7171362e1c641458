/*
 * Fans each analytics call out to the three tracker fields, building the list afresh on every call
 * so a tracker that is still null is skipped instead of failing. Event parameters travel to the
 * trackers as one AnalyticsEvent map, which trackParams and logRevenue build from a HashMap or a
 * JSONObject.
 */
package app.analytics;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import sdk.analytics.UserProperty;

/**
 * The app's analytics: every call goes to each of the three trackers that SysApplication starts.
 */
public class Analytics {
    public static Analytics instance;
    /**
     * Static and read at each call, so a tracker assigned after start-up receives events from its
     * next call on; until then it is left out.
     */
    public static AnalyticsTracker appsFlyer;
    public static AnalyticsTracker facebook;
    public static AnalyticsTracker firebase;
    /** Where the user came from when the subscription screen opens. */
    public static String channel;

    public void logEvent(String name) {
        for (AnalyticsTracker tracker : trackers()) {
            tracker.logEvent(name);
        }
    }

    public void logEvent(String name, AnalyticsEvent event) {
        for (AnalyticsTracker tracker : trackers()) {
            tracker.logEventWithProperties(name, event);
        }
    }

    /**
     * A null params map gives an event with no parameters; the entries are copied into a new
     * event, so later changes to params don't alter it.
     */
    public void trackParams(String name, HashMap<String, Object> params) {
        AnalyticsEvent event = new AnalyticsEvent();
        if (params != null) {
            event.putAll(params);
        }
        logEvent(name, event);
    }

    /** Logged as the event "Revenue" with the product, the prices, the source and the params. */
    public void logRevenue(String productId, double price, double netRevenue, String source, JSONObject params) {
        AnalyticsEvent event = new AnalyticsEvent();
        event.put("productId", productId);
        event.put("price", price);
        event.put("netRevenue", netRevenue);
        event.put("source", source);
        // Params are added after the fixed keys and overwrite them: with price 4.99 and params
        // {"price": 0} the event carries price 0.
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                event.put(key, params.opt(key));
            }
        }
        logEvent("Revenue", event);
    }

    public void updateUserProperties() {
        for (AnalyticsTracker tracker : trackers()) {
            // Every tracker receives the same UserProperty singleton, read at the moment of this
            // call.
            tracker.setUserProperties(UserProperty.getInstance());
        }
    }

    public AnalyticsTracker getAppsFlyer() {
        return appsFlyer;
    }

    public AnalyticsTracker getFacebook() {
        return facebook;
    }

    public AnalyticsTracker getFirebase() {
        return firebase;
    }

    /** The trackers started so far. */
    private List<AnalyticsTracker> trackers() {
        // A fresh list on each call, in a fixed order of appsFlyer, facebook, then firebase, so
        // callers loop over it without null checks.
        List<AnalyticsTracker> trackers = new ArrayList<>(3);
        for (AnalyticsTracker tracker : new AnalyticsTracker[]{appsFlyer, facebook, firebase}) {
            if (tracker != null) {
                trackers.add(tracker);
            }
        }
        return trackers;
    }
}
