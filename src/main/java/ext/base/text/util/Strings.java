/*
 * A static helper that reads a count from a FeedBean's me part; the value of getBoosted is
 * returned unchanged.
 */
package ext.base.text.util;

import fan.platform.android.app.model.FeedBean;

public class Strings {
    /** The stars the user gave the post, 0 when the post has no "me" part. */
    public static int myStarCount(FeedBean post) {
        return post.getMe() != null ? post.getMe().getBoosted() : 0;
    }
}
