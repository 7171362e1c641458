package io.swagger.client.fanfeed.model;

/**
 * A comment model: the ids of the comment and its post, the creation time, the author, the
 * content, and meta holding reply data. Every field is an object type and may be null.
 */
public class FanFeedComment {
    private Long commentId;
    private Long postId;
    private Long createTime;
    private FanFeedUser user;
    private FanFeedContent content;
    private FanFeedCommentMeta meta;

    public Long getCommentId() {
        return commentId;
    }

    public Long getPostId() {
        return postId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public FanFeedUser getUser() {
        return user;
    }

    public FanFeedContent getContent() {
        return content;
    }

    public FanFeedCommentMeta getMeta() {
        return meta;
    }
}
