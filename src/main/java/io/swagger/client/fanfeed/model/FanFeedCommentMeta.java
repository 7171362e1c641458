package io.swagger.client.fanfeed.model;

import java.util.List;

/**
 * The reply summary of a comment: the total reply count and a list of top replies.
 */
public class FanFeedCommentMeta {
    private Integer replyCount;
    private List<FanFeedReply> topReplies;

    public Integer getReplyCount() {
        return replyCount;
    }

    public List<FanFeedReply> getTopReplies() {
        return topReplies;
    }
}
