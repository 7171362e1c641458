package io.swagger.client.fanfeed.model;

/**
 * The content body for creating posts, comments and replies, built by chaining article, type and
 * metadata; any field not set stays null.
 */
public class FanFeedContentRequest {
    private String article;
    private Integer type;
    private String metadata;

    public FanFeedContentRequest article(String article) {
        this.article = article;
        return this;
    }

    public FanFeedContentRequest type(Integer type) {
        this.type = type;
        return this;
    }

    public FanFeedContentRequest metadata(String metadata) {
        this.metadata = metadata;
        return this;
    }
}
