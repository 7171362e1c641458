package ext.analytics;

/**
 * Five analytics constants: SELF, FAN1, FAN2, FAN3 and MORE.
 */
public enum FeedSource {
    SELF, FAN1, FAN2, FAN3, MORE
}
