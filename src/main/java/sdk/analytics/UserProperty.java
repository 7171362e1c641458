/*
 * A single shared, mutable holder of user and app attributes, filled in by callers and read by
 * trackers such as FacebookTracker; all fields are public, and only three have setters.
 */
package sdk.analytics;

/**
 * The user properties handed to the analytics trackers.
 */
public class UserProperty {
    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final UserProperty instance = new UserProperty();

    public String appName, appId, networkType, mcc, appType, platform, carrier, startVersion;
    public String businessUserId, memberId, displayName, userId, authSource, extraInfo;
    public String gender, age;
    public boolean subscribed, silentMode, videoAutoPlay, notificationEnabled, admin, musicAutoPlay, loggedIn;
    public int playServicesStatus;
    public long hearts;

    public static UserProperty getInstance() {
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
