/*
 * Width and height of a media item, both boxed, so null until set.
 */
package io.swagger.client.feed.model;

public class FeedMultimediaAspect {
    private Integer width;
    private Integer height;

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
