/*
 * A Glide listener for the post screen's video thumbnail, holding the activity so it can reach
 * pbVideo.
 */
package fan.app.core.screens;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * The video thumbnail loaded: its spinner hides.
 */
public class ImageLoadListener2 implements RequestListener<Drawable> {
    public final FanFeedSingleActivity activity;

    public ImageLoadListener2(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.pbVideo.setVisibility(View.GONE);
        // Returning false lets Glide go on to put the image into its target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The failure is not handled here, so pbVideo stays visible and Glide passes the error on
        // to the target.
        return false;
    }
}
