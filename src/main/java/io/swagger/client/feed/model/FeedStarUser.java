/*
 * A user as shown on a feed post, with ids, display name, portrait, role flags and a superstar
 * count. Each chainable method sets one field and returns this object, so calls can be strung
 * together, e.g. new FeedStarUser().userId(7L).displayName("A"). latestCommentId has no such
 * method and can only be read.
 */
package io.swagger.client.feed.model;

public class FeedStarUser {
    private Long userId;
    /**
     * The post this record is tied to; a boost answer carries the booster's record on the post.
     */
    private Long postId;
    private String displayName;
    private String portraitUrl;
    private Boolean artist;
    private Boolean artistMember;
    private Boolean superFan;
    /**
     * Boxed like the flags above, so null until set; testing a Boolean flag in an if without a
     * null check throws.
     */
    private Integer superstarCount;
    private Long latestCommentId;

    public FeedStarUser userId(Long userId) {
        this.userId = userId;
        return this;
    }

    public Long getUserId() {
        return userId;
    }

    public FeedStarUser postId(Long postId) {
        this.postId = postId;
        return this;
    }

    public Long getPostId() {
        return postId;
    }

    public FeedStarUser displayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public FeedStarUser portraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
        return this;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public FeedStarUser artist(Boolean artist) {
        this.artist = artist;
        return this;
    }

    public Boolean getArtist() {
        return artist;
    }

    public FeedStarUser artistMember(Boolean artistMember) {
        this.artistMember = artistMember;
        return this;
    }

    public Boolean getArtistMember() {
        return artistMember;
    }

    public FeedStarUser superFan(Boolean superFan) {
        this.superFan = superFan;
        return this;
    }

    public Boolean getSuperFan() {
        return superFan;
    }

    public FeedStarUser superstarCount(Integer superstarCount) {
        this.superstarCount = superstarCount;
        return this;
    }

    public Integer getSuperstarCount() {
        return superstarCount;
    }

    public Long getLatestCommentId() {
        return latestCommentId;
    }
}
