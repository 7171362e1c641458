package io.swagger.client.fanfeed.model;

import java.util.List;

/**
 * The counters of a post: total and own superstars, comments and engagement, plus a list of top
 * comments. Each count is an Integer that may be null, so unboxing a missing count throws.
 */
public class FanFeedPostMeta {
    private Integer superstarCount;
    private Integer selfSuperstarCount;
    private Integer commentCount;
    private Integer engagementCount;
    private List<FanFeedComment> topComments;

    public Integer getSuperstarCount() {
        return superstarCount;
    }

    public Integer getSelfSuperstarCount() {
        return selfSuperstarCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public Integer getEngagementCount() {
        return engagementCount;
    }

    public List<FanFeedComment> getTopComments() {
        return topComments;
    }
}
