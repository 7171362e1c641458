/*
 * One resolution of a post's media, holding only that resolution's photo URL.
 */
package io.swagger.client.feed.model;

public class FeedMultimediaResolution {
    private String mediaPhotoUrl;

    public String getMediaPhotoUrl() {
        return mediaPhotoUrl;
    }
}
