package io.swagger.client.fanfeed.model;

/**
 * A reply model that carries its own id plus the post and comment it belongs to, along with its
 * creation time, author and content.
 */
public class FanFeedReply {
    private Long postId;
    private Long commentId;
    private Long replyId;
    private Long createTime;
    private FanFeedUser user;
    private FanFeedContent content;

    public Long getPostId() {
        return postId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public Long getReplyId() {
        return replyId;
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
}
