/*
 * Read-only answer type pairing a FeedStarUser in data with a Double balance; both stay null until
 * filled.
 */
package io.swagger.client.feed.model;

/**
 * Answer to a boost: the booster's record on the post and the booster's new hearts balance.
 */
public class FeedSuperstarResponse {
    private FeedStarUser data = null;
    private Double balance = null;

    public FeedStarUser getData() {
        return data;
    }

    public Double getBalance() {
        return balance;
    }
}
