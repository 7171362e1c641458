/*
 * Mutable holder of one fan-feed post for list display, whose public fields are read and written
 * directly by the binders and the boost code. The list getters create an empty list on first use,
 * so callers can add without a null check. trackingType maps the numeric type to a tracking word
 * that typeDescription reuses.
 */
package app.main.core.ui.model;

import java.util.ArrayList;
import java.util.List;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;

/**
 * A fan-feed post as shown in the lists (filled by FanFeedUtils.parseFanFeedPost).
 */
public class FanFeedBean implements PostInfo {
    public long id;
    public long authorId;
    public String authorName;
    public String authorAvatar;
    public boolean superfan;
    public long createTime;
    /** 1 video, 2 live, 3 and 4 photo, 5 music */
    public int type;
    public String mediaUrl;
    public String photoThumbnail;
    public String resLink;
    public String liveChannel;
    public String music;
    public String deeplink;
    public int photoWidth;
    public int photoHeight;
    public int starCount;
    public int myStars;
    public int commentCount;
    public int engagementCount;
    public int state;
    public int position;
    public String sharingLink;
    public FanFeedContent content;
    public List<FanFeedComment> topComments;
    /**
     * A boxed Boolean, so it can be null as well as true or false; unboxing a null throws.
     */
    public Boolean truncated;
    public boolean showingTranslation;
    public CharSequence originalText;
    public CharSequence translatedText;
    public CharSequence originalCollapsed;
    public CharSequence translatedCollapsed;
    public List<FanStar> superstars;
    public boolean superstarsLoaded;
    public long mediaKey;
    public long key;
    public boolean clicked;

    @Override
    public List<FanStar> getSuperstars() {
        // The list is created on the first call and kept, so the returned list is the post's own
        // and changes made to it stick; BoostManager reads the board through it.
        if (superstars == null) {
            superstars = new ArrayList<>();
        }
        return superstars;
    }

    public List<FanFeedComment> comments() {
        if (topComments == null) {
            topComments = new ArrayList<>();
        }
        return topComments;
    }

    public String shareUrl() {
        return sharingLink;
    }

    public String trackingType() {
        // Types 3 and 4 and any unknown value all report photo. For example, type 2 gives live,
        // and typeDescription gives "2 live".
        switch (type) {
            case 1:
                return "video";
            case 2:
                return "live";
            case 5:
                return "music";
            default:
                return "photo";
        }
    }

    public CharSequence typeDescription() {
        return type + " " + trackingType();
    }

    public void setTruncatedText(CharSequence text) {
        // Stores the text as originalCollapsed.
        originalCollapsed = text;
    }

    public void setExpandedTruncatedText(CharSequence text) {
        // Stores the text as translatedCollapsed.
        translatedCollapsed = text;
    }

    public void markClicked() {
        // Only ever set to true; nothing in this class resets it.
        clicked = true;
    }
}
