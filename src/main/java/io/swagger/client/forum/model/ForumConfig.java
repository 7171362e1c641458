/*
 * Read-only configuration of one forum, reached through ForumGetConfigResponse.data: identifiers,
 * a list of feed post constraint types, two legacy config blocks and a set of artist and artwork
 * image URLs. Every field is private with a getter and no setter.
 */
package io.swagger.client.forum.model;

import java.util.List;

public class ForumConfig {
    private String forumId;
    private String packageName;
    /**
     * Kept as the raw String, not parsed into a date, so comparing two values compares text.
     */
    private String updatedAt;
    private String goliveEndpointKey;
    private List<String> feedPostConstraintTypes;
    /**
     * Typed as Object so any JSON shape fits; callers must check the runtime type before use.
     */
    private Object legacyCloudConfig;
    private Object legacyDynamicConfig;
    private String artistName;
    private String artistIconUrl;
    private String artistPhotoUrl;
    private String stickerIconUrl;
    private String spotifyBannerImageUrl;
    private String subscriptionBackgroundImageUrl;

    public enum AnalyticsOptionsEnum {
        FIREBASE
    }

    public String getForumId() {
        return forumId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getGoliveEndpointKey() {
        return goliveEndpointKey;
    }

    public List<String> getFeedPostConstraintTypes() {
        return feedPostConstraintTypes;
    }

    public Object getLegacyCloudConfig() {
        return legacyCloudConfig;
    }

    public Object getLegacyDynamicConfig() {
        return legacyDynamicConfig;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getArtistIconUrl() {
        return artistIconUrl;
    }

    public String getArtistPhotoUrl() {
        return artistPhotoUrl;
    }

    public String getStickerIconUrl() {
        return stickerIconUrl;
    }

    public String getSpotifyBannerImageUrl() {
        return spotifyBannerImageUrl;
    }

    public String getSubscriptionBackgroundImageUrl() {
        return subscriptionBackgroundImageUrl;
    }
}
