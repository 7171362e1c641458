/*
 * A FeedPost subclass that adds derived flags and per-card display state to a server post. The
 * media getters flatten the nested multimedia object into values that default to null or 0. The
 * lock checks compare the constraint's type and its enabled flag. getSuperstars builds FanStar
 * entries from the superstar users once and then keeps them. The collapsed and full text fields
 * are set by the cards and start out null.
 */
package fan.platform.android.app.model;

import java.util.ArrayList;
import java.util.List;

import app.fab.FanFeedUtils;
import app.fab.UserPrefs;
import app.main.core.ui.model.FanStar;
import app.main.core.ui.model.PostInfo;

import io.swagger.client.feed.model.FeedMultimediaAspect;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedStarUser;

/**
 * An artist-feed post with the state the cards keep while it is shown.
 */
public class FeedBean extends FeedPost implements PostInfo {
    /**
     * Built on the first getSuperstars call and never rebuilt, so later changes to the superstar
     * users do not show up here.
     */
    private List<FanStar> superstars;
    private Boolean collapsed;
    private CharSequence collapsedText;
    private CharSequence fullText;

    public FeedBean(FeedPost post) {
        super(post);
    }

    public String getMediaUrl() {
        return getMultimedia() == null ? null : getMultimedia().getMediaUrl();
    }

    public int getMediaWidth() {
        FeedMultimediaAspect aspect = getMultimedia() == null ? null : getMultimedia().getMediaAspect();
        // Missing multimedia, a missing aspect or a missing width all give 0, so a 0 width means
        // the size is unknown; getMediaHeight works the same way.
        return aspect == null || aspect.getWidth() == null ? 0 : aspect.getWidth();
    }

    public int getMediaHeight() {
        FeedMultimediaAspect aspect = getMultimedia() == null ? null : getMultimedia().getMediaAspect();
        return aspect == null || aspect.getHeight() == null ? 0 : aspect.getHeight();
    }

    /** A post that costs stars. */
    public boolean isPaid() {
        // The constant comes first in equals, so a null type gives false.
        return getConstraint() != null && "STAR".equals(getConstraint().getConstraintType());
    }

    /** A post for subscribers only. */
    public boolean isLocked() {
        return getConstraint() != null && "SUBSCRIPTION".equals(getConstraint().getConstraintType());
    }

    public boolean isSuperArticle() {
        return isPaid() || isLocked();
    }

    public boolean isStarLocked() {
        // Enabled has to be exactly TRUE; a null enabled counts as unlocked.
        return isPaid() && Boolean.TRUE.equals(getConstraint().getEnabled());
    }

    public boolean isSubscriberOnly() {
        // Reads the current user's subscription from UserPrefs, so the same post gives a different
        // answer after the subscription changes.
        return isLocked() && !UserPrefs.instance.isSubscribed();
    }

    public boolean isOwner() {
        // An author, or an author id, that is null never counts as the owner.
        return getAuthor() != null && getAuthor().getUserId() != null
                && getAuthor().getUserId() == UserPrefs.instance.getUserId();
    }

    public String getContentType() {
        return getPostType() == null ? null : getPostType().toString();
    }

    @Override
    public List<FanStar> getSuperstars() {
        // Null superstar users still yield an empty list rather than null, and that list is cached
        // like any other.
        if (superstars == null) {
            superstars = new ArrayList<>();
            if (getSuperstarUsers() != null) {
                for (FeedStarUser user : getSuperstarUsers()) {
                    superstars.add(FanFeedUtils.buildSuperstarFromUser(user));
                }
            }
        }
        return superstars;
    }

    public Boolean getCollapsed() {
        return collapsed;
    }

    public void setCollapsed(Boolean collapsed) {
        this.collapsed = collapsed;
    }

    public CharSequence getCollapsedText() {
        return collapsedText;
    }

    public void setCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
    }

    public CharSequence getFullText() {
        return fullText;
    }

    public void setFullText(CharSequence fullText) {
        this.fullText = fullText;
    }
}
