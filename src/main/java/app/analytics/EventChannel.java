/*
 * One constant per place the subscription page can be opened from.
 */
package app.analytics;

/**
 * Where the subscription page was entered from (sent as "Channel").
 */
public enum EventChannel {
    Menu, Subs_order, Top_right_corner, Locked_post
}
