/*
 * The signed-in member as answered by getUser and updateUser: numeric user and member ids, a
 * separate string business id, display name, portrait URL and three role flags. All are read-only
 * here and boxed, so each stays null until filled.
 */
package io.swagger.client.member.model;

public class MembershipUser {
    private Long userId;
    private Long memberId;
    private String businessUserId;
    private String displayName;
    private String portraitUrl;
    private Boolean superFan;
    private Boolean artist;
    private Boolean artistMember;

    public Long getUserId() {
        return userId;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getBusinessUserId() {
        return businessUserId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public Boolean getSuperFan() {
        return superFan;
    }

    public Boolean getArtist() {
        return artist;
    }

    public Boolean getArtistMember() {
        return artistMember;
    }
}
