/*
 * Reacts to a card's post image being set in a Fresco controller by hiding pbImage and registering
 * the holder's zoom builder on vImageGroup for this post.
 */
package app.music.fan.ui.cards.holder;

import android.graphics.drawable.Animatable;
import android.view.View;

import app.main.core.ui.model.FanFeedBean;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

/**
 * The post's image loaded: its spinner hides and the image gets the zoom and tap gestures.
 */
public class ImageLoadListener extends BaseControllerListener<ImageInfo> {
    public final FanFeedHolder holder;
    public final FanFeedBean post;

    public ImageLoadListener(FanFeedHolder holder, FanFeedBean post) {
        this.holder = holder;
        this.post = post;
    }

    /**
     * Only the final image triggers this; on a failed load the inherited no-op leaves the spinner
     * showing and registers no gestures.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        holder.pbImage.setVisibility(View.GONE);
        holder.createZoomBuilder(false, holder.vImageGroup, post).register();
    }
}
