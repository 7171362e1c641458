/*
 * A feed post with its author, content, media, counters, links and the viewer's own state, all
 * read-only here. The public no-argument constructor leaves every field null, and the protected
 * copy constructor lets a subclass take over an existing post's values. Creation time is a Joda
 * DateTime, and the two nested enums fix which type and status values a post can carry.
 */
package io.swagger.client.feed.model;

import java.util.List;
import org.joda.time.DateTime;

public class FeedPost {
    private Long postId;
    private FeedStarUser author;
    private PostTypeEnum postType;
    private PostStatusEnum postStatus;
    private FeedMultimedia multimedia;
    private FeedMessageContext context;
    private Boolean pinned;
    private DateTime createdAt;
    private List<FeedComment> topComments;
    private List<FeedStarUser> superstarUsers;
    /**
     * Boxed, so it stays null until set rather than zero; unboxing it unchecked throws
     * NullPointerException.
     */
    private Integer engagementCount;
    private Integer superstarCount;
    private String sharedUrl;
    private String deepLink;
    private FeedPostMe me;
    private FeedConstraint constraint;

    public enum PostTypeEnum {
        TEXT, PHOTO, VIDEO, LIVE
    }

    public enum PostStatusEnum {
        PROCESSING, PUBLISHED
    }

    public FeedPost() {
    }

    /**
     * Copies the references only: the comment and superstar lists, the author, media, context, me
     * and constraint objects are shared with the source, so changing one through either post
     * changes both. A null post throws NullPointerException at the first read.
     */
    protected FeedPost(FeedPost post) {
        postId = post.postId;
        author = post.author;
        postType = post.postType;
        postStatus = post.postStatus;
        multimedia = post.multimedia;
        context = post.context;
        pinned = post.pinned;
        createdAt = post.createdAt;
        topComments = post.topComments;
        superstarUsers = post.superstarUsers;
        engagementCount = post.engagementCount;
        superstarCount = post.superstarCount;
        sharedUrl = post.sharedUrl;
        deepLink = post.deepLink;
        me = post.me;
        constraint = post.constraint;
    }

    public Long getPostId() {
        return postId;
    }

    public FeedStarUser getAuthor() {
        return author;
    }

    public PostTypeEnum getPostType() {
        return postType;
    }

    public PostStatusEnum getPostStatus() {
        return postStatus;
    }

    public FeedMultimedia getMultimedia() {
        return multimedia;
    }

    public FeedMessageContext getContext() {
        return context;
    }

    public Boolean getPinned() {
        return pinned;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public List<FeedComment> getTopComments() {
        return topComments;
    }

    public List<FeedStarUser> getSuperstarUsers() {
        return superstarUsers;
    }

    public Integer getEngagementCount() {
        return engagementCount;
    }

    public Integer getSuperstarCount() {
        return superstarCount;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public FeedPostMe getMe() {
        return me;
    }

    public FeedConstraint getConstraint() {
        return constraint;
    }
}
