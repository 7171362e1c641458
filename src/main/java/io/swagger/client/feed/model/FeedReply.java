/*
 * A reply in the feed: who wrote it and its message context, both read-only here.
 */
package io.swagger.client.feed.model;

public class FeedReply {
    private FeedStarUser author;
    private FeedMessageContext context;

    public FeedStarUser getAuthor() {
        return author;
    }

    public FeedMessageContext getContext() {
        return context;
    }
}
