/*
 * Holds one replaceable instance built by load; the getters return its sections exactly as read,
 * with no further checks.
 */
package app.remote;

import com.google.gson.Gson;

import app.config.FeatureToggle;
import app.config.Promotion;

/**
 * The dynamic settings of the forum config (its legacy dynamic config, read with Gson). The region,
 * pubnub, reconnect and playback sections are never null; the feature toggle and the promotion are
 * null when the config has none.
 */
public class RemoteConfig {
    /**
     * load replaces this as a whole, so a reference kept from before still sees the old values.
     */
    public static RemoteConfig instance = new RemoteConfig();

    private RegionConfig region = new RegionConfig();
    private PubnubConfig pubnub = new PubnubConfig();
    private ReconnectConfig reconnect = new ReconnectConfig();
    private PlaybackConfig playback = new PlaybackConfig();
    private FeatureToggle featureToggle;
    private Promotion promotion;

    /** Replaces the instance with the given legacy dynamic config; null restores the defaults. */
    public static void load(Object dynamicConfig) {
        // The round trip through a JSON tree maps the config onto this class by Java field name:
        // region, pubnub, reconnect, playback, featureToggle and promotion. Gson's defaults leave
        // null fields out of the tree and run the no-argument constructor when reading, so a
        // section missing from the config keeps its default object here.
        Gson gson = new Gson();
        instance = dynamicConfig == null ? new RemoteConfig()
                : gson.fromJson(gson.toJsonTree(dynamicConfig), RemoteConfig.class);
    }

    public RegionConfig getRegionConfig() {
        return region;
    }

    public PubnubConfig getPubnubConfig() {
        return pubnub;
    }

    public ReconnectConfig getReconnectConfig() {
        return reconnect;
    }

    public PlaybackConfig getPlaybackConfig() {
        return playback;
    }

    public FeatureToggle getFeatureToggle() {
        return featureToggle;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public static class RegionConfig {
        /**
         * False when the config gives no region flag.
         */
        private boolean restricted;

        public boolean isRestricted() {
            return restricted;
        }
    }

    public static class PubnubConfig {
        private String publishKey;
        private String subscribeKey;

        public String getPublishKey() {
            return publishKey;
        }

        public String getSubscribeKey() {
            return subscribeKey;
        }
    }

    public static class ReconnectConfig {
        /**
         * Integer rather than int, so an interval absent from the config reads as null instead of
         * 0.
         */
        private Integer longInterval;
        private Integer shortInterval;

        public Integer getLongInterval() {
            return longInterval;
        }

        public Integer getShortInterval() {
            return shortInterval;
        }
    }

    public static class PlaybackConfig {
        /**
         * Absent values read as 0; for example, {"playback":{"autoPlayMusic":1}} gives
         * getAutoPlayMusic 1 and getAutoPlayVideo 0.
         */
        private int autoPlayMusic;
        private int autoPlayVideo;
        private int hideAds;

        public int getAutoPlayMusic() {
            return autoPlayMusic;
        }

        public int getAutoPlayVideo() {
            return autoPlayVideo;
        }

        public int getHideAds() {
            return hideAds;
        }
    }
}
