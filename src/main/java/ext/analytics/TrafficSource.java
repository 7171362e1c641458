package ext.analytics;

/**
 * Two analytics constants, organic and deeplink, written in lower case.
 */
public enum TrafficSource {
    organic, deeplink
}
