/*
 * The viewer's own state on a post, holding a boosted count that starts at 0.
 */
package io.swagger.client.feed.model;

public class FeedPostMe {
    private int boosted;

    public int getBoosted() {
        return boosted;
    }

    public void setBoosted(int boosted) {
        this.boosted = boosted;
    }
}
