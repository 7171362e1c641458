package io.swagger.client.fanfeed.model;

/**
 * The author of fan-feed content: profile id, display name and icon, plus superfan and artist
 * flags, both of which are nullable Booleans.
 */
public class FanFeedUser {
    private Long memberAppProfileId;
    private String displayName;
    private String userIcon;
    private Boolean isSuperfan;
    private Boolean isArtist;

    public Long getMemberAppProfileId() {
        return memberAppProfileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public Boolean getIsSuperfan() {
        return isSuperfan;
    }

    public Boolean getIsArtist() {
        return isArtist;
    }
}
