/*
 * Hides a card's pbVideo once Fresco sets the final video thumbnail; it holds only the card.
 */
package app.music.fan.ui.cards.holder;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import mobi.quarador.music.standard.mainView.viewHolder.FanFeedHolder;

/**
 * The video thumbnail loaded: its spinner hides.
 */
public class ThumbnailLoadListener extends BaseControllerListener<ImageInfo> {
    public final FanFeedHolder holder;

    public ThumbnailLoadListener(FanFeedHolder holder) {
        this.holder = holder;
    }

    /**
     * Failures and intermediate images use the inherited no-ops, so the spinner stays until a
     * final image arrives.
     */
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        holder.pbVideo.setVisibility(View.GONE);
    }
}
