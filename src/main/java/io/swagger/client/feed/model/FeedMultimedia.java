/*
 * Media attached to a post: a media URL, a photo URL, a string-keyed map of resolutions that each
 * carry their own photo URL, and the aspect's width and height. All fields are read-only here.
 */
package io.swagger.client.feed.model;

import java.util.Map;

public class FeedMultimedia {
    private String mediaUrl;
    private String mediaPhotoUrl;
    private Map<String, FeedMultimediaResolution> resolutions;
    private FeedMultimediaAspect mediaAspect;

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaPhotoUrl() {
        return mediaPhotoUrl;
    }

    public Map<String, FeedMultimediaResolution> getResolutions() {
        return resolutions;
    }

    public FeedMultimediaAspect getMediaAspect() {
        return mediaAspect;
    }
}
