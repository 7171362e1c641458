package io.swagger.client.fanfeed.model;

import java.util.List;

/**
 * Superstar entries grouped under the id of the post they belong to.
 */
public class FanFeedSuperstarList {
    private Long postId;
    private List<FanFeedSuperstar> superstarList;

    public Long getPostId() {
        return postId;
    }

    public List<FanFeedSuperstar> getSuperstarList() {
        return superstarList;
    }
}
