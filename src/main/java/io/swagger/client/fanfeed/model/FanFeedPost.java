package io.swagger.client.fanfeed.model;

/**
 * A fan-feed post model with its id, creation time, numeric state, sharing link, author, content
 * and meta. Counts and top comments are kept in FanFeedPostMeta rather than on the post itself.
 */
public class FanFeedPost {
    private Long postId;
    private Long createTime;
    private Integer state;
    private String sharingLink;
    private FanFeedUser user;
    private FanFeedContent content;
    private FanFeedPostMeta meta;

    public Long getPostId() {
        return postId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getState() {
        return state;
    }

    public String getSharingLink() {
        return sharingLink;
    }

    public FanFeedUser getUser() {
        return user;
    }

    public FanFeedContent getContent() {
        return content;
    }

    public FanFeedPostMeta getMeta() {
        return meta;
    }
}
