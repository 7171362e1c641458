/*
 * Listens for the post image to finish loading on the single-post screen. When the final image is
 * set, it hides the image spinner. It then registers a zoom helper on the image group, so zoom and
 * tap gestures only start working once a real image is on screen.
 */
package fan.app.core.screens;

import android.graphics.drawable.Animatable;
import android.view.View;

import app.main.core.ui.model.FanFeedBean;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * The post's image loaded: its spinner hides and the image gets the zoom and tap gestures.
 */
public class MainImageListener extends BaseControllerListener<ImageInfo> {
    public final FanFeedSingleActivity activity;
    public final FanFeedBean feed;

    public MainImageListener(FanFeedSingleActivity activity, FanFeedBean feed) {
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        activity.pbImage.setVisibility(View.GONE);
        // Registration happens on every final-image callback, so a reload of the image registers a
        // new helper each time.
        activity.createZoomHelper(false, activity.vImageGroup, feed).register();
    }
}
