/*
 * Response wrapper whose data field holds one FeedPost, read through getData only.
 */
package io.swagger.client.feed.model;

public class FeedGetPostResponse {
    private FeedPost data;

    public FeedPost getData() {
        return data;
    }
}
