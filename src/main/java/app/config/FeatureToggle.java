/*
 * Gson-filled toggle: a flag for everyone, a flag for fans, and a free-form value.
 */
package app.config;

public class FeatureToggle {
    private boolean enabled;
    private boolean fanEnabled;
    private String value;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFanEnabled() {
        return fanEnabled;
    }

    public String getValue() {
        return value;
    }
}
