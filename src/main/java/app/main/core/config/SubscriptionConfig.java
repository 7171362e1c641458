/*
 * Filled by Gson; enabled stays false when the key is absent.
 */
package app.main.core.config;

/**
 * The subscription section of the forum config: subscriptions count only while it is enabled.
 */
public class SubscriptionConfig {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
