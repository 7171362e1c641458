/*
 * Glide listener for the promotion image. A failed load hides MainActivity's ivPromotion view; a
 * successful load changes nothing. Both methods return false, so Glide still does its own
 * handling: it applies any error drawable on failure and sets the resource on the target on
 * success.
 */
package lib.app.music.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobi.quarador.music.standard.MainActivity;

/**
 * A promotion image that fails to load leaves the header.
 */
public class PromotionImageListener implements RequestListener<Drawable> {
    public final MainActivity activity;

    public PromotionImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // GONE rather than INVISIBLE, so the image also gives up its space in the layout.
        activity.ivPromotion.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        return false;
    }
}
