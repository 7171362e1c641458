package io.swagger.client.feed.model;

/**
 * An artist-feed comment: its id, its author as a FeedStarUser, and its message context.
 */
public class FeedComment {
    private Long commentId;
    private FeedStarUser author;
    private FeedMessageContext context;

    public Long getCommentId() {
        return commentId;
    }

    public FeedStarUser getAuthor() {
        return author;
    }

    public FeedMessageContext getContext() {
        return context;
    }
}
