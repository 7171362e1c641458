/*
 * One user's star record on a post, built on FeedItem. postId and userId tie it to a post's board,
 * and superstarCount is that user's total stars on the post, which BoostManager updates.
 * lastComment and comment hold the user's latest comment in the fan-feed and artist-feed types.
 */
package app.main.core.ui.model;

import app.core.model.FeedItem;
import app.fab.UserPrefs;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.feed.model.FeedComment;

/**
 * One fan's star record on a post.
 */
public class FanStar extends FeedItem {
    public long postId;
    public long userId;
    public int superstarCount;
    public boolean superfan;
    public String nickName;
    public String userIcon;
    public long lastCommentId;
    public FanFeedComment lastComment;
    public FeedComment comment;
    public int rank;

    public String getName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return userIcon;
    }

    public void setLastCommentId(long lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    /**
     * Fills the current user's display data, for an entry whose userId is the current user.
     */
    public void init() {
        nickName = UserPrefs.instance.getNickName();
        userIcon = UserPrefs.instance.getIcon();
        superfan = UserPrefs.instance.isSubscribed();
    }
}
