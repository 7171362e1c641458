/*
 * Mirrors the forum config's legacy cloud section as typed sections read through getters. load
 * turns the incoming object into a JSON tree, parses that into a fresh ConfigManager, and copies
 * each section field over, so the shared instance is never replaced. Sections are swapped whole,
 * so a Feed or App object a caller kept from an earlier getter keeps the old values.
 */
package app.config;

import com.google.gson.Gson;

import app.main.core.config.SubscriptionConfig;
import lib.app.music.config.AdConfig;

/**
 * The app settings of the forum config (its legacy cloud config, read with Gson). One instance,
 * {@link #config}, is updated in place when a config arrives; every section has defaults, and only
 * the Go Deals offer may be null.
 */
public class ConfigManager {
    /**
     * The shared instance that ForumConfigManager.apply loads into.
     */
    public static final ConfigManager config = new ConfigManager();

    private SubscriptionConfig subscription = new SubscriptionConfig();
    private Feed feed = new Feed();
    private Store store = new Store();
    private App app = new App();
    private SuperFan superFan = new SuperFan();
    private Emoji emoji = new Emoji();
    private AdConfig ad = new AdConfig();
    private GoDealsOffer goDealsOffer;
    private LiveConfig live = new LiveConfig();

    /** Takes the sections of a legacy cloud config; null restores the defaults. */
    public void load(Object cloudConfig) {
        Gson gson = new Gson();
        // Gson builds the result through the implicit no-argument constructor, so a section absent
        // from the JSON keeps its default object while a section sent as JSON null becomes null.
        // Gson skips static fields such as config.
        ConfigManager c = cloudConfig == null ? new ConfigManager()
                : gson.fromJson(gson.toJsonTree(cloudConfig), ConfigManager.class);
        subscription = c.subscription;
        feed = c.feed;
        store = c.store;
        app = c.app;
        superFan = c.superFan;
        emoji = c.emoji;
        ad = c.ad;
        goDealsOffer = c.goDealsOffer;
        live = c.live;
    }

    public SubscriptionConfig getSubscription() {
        return subscription;
    }

    public Feed getFeed() {
        return feed;
    }

    public Store getStoreConfig() {
        return store;
    }

    public App getAppConfig() {
        return app;
    }

    public SuperFan getSuperFanConfig() {
        return superFan;
    }

    public Emoji getEmojiConfig() {
        return emoji;
    }

    public AdConfig getAdConfig() {
        return ad;
    }

    public GoDealsOffer getGoDealsOffer() {
        return goDealsOffer;
    }

    public LiveConfig getLiveConfig() {
        return live;
    }

    /**
     * Fields here are filled only by Gson, so a value absent from the JSON stays at its Java
     * default, false.
     */
    public static class Feed {
        private boolean starCountHidden;

        public boolean isStarCountHidden() {
            return starCountHidden;
        }
    }

    public static class Store {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class App {
        private String clientId;
        /**
         * Absent numeric values read as 0.
         */
        private int liveMode;
        private int locationMode;
        private int videoUploadDuration;

        public String getClientId() {
            return clientId;
        }

        public int getLiveMode() {
            return liveMode;
        }

        public int getLocationMode() {
            return locationMode;
        }

        public int getVideoUploadDuration() {
            return videoUploadDuration;
        }
    }

    public static class SuperFan {
        private boolean badgeEnabled;
        private boolean purchaseEntryEnabled;

        public boolean isBadgeEnabled() {
            return badgeEnabled;
        }

        public boolean isPurchaseEntryEnabled() {
            return purchaseEntryEnabled;
        }
    }

    public static class Emoji {
        private boolean enabled;
        private String imageUrl;

        public boolean isEnabled() {
            return enabled;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

    public static class GoDealsOffer {
        private boolean available;

        public boolean isAvailable() {
            return available;
        }
    }

    /** The Go Live defaults: endpoint key and host. */
    public static class LiveConfig {
        /**
         * These initializers run because Gson uses the no-argument constructor, so the getters
         * return a non-null string when the section arrives without these keys.
         */
        private String endpointKey = "";
        private String hs = "";

        public String getEndpointKey() {
            return endpointKey;
        }

        public String getHs() {
            return hs;
        }
    }
}
