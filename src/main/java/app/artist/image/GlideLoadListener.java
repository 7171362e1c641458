/*
 * Finishes a view-less preload started by ArtistImageLoader.loadRemoteImage. On success it shows
 * the drawable on the view and saves a bitmap copy into cacheDir/officialApp under the given
 * preference key. On failure it shows the placeholder resource.
 */
package app.artist.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.core.module.common.provider.DataProvider;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import mobi.quarador.music.standard.officialApp.OfficialDownloadConfigService;

public final class GlideLoadListener implements RequestListener<Drawable> {
    private final View view;
    private final int placeholderRes;
    private final Context context;
    private final String fileName;
    private final String preferencesKey;

    public GlideLoadListener(View view, int placeHolderRes, Context context, String fileName,
                             String saveKey) {
        this.view = view;
        this.placeholderRes = placeHolderRes;
        this.context = context;
        this.fileName = fileName;
        this.preferencesKey = saveKey;
    }

    @Override
    public boolean onResourceReady(@Nullable Drawable resource, @Nullable Object model, Target<Drawable> target,
                     @Nullable DataSource dataSource, boolean isFirstResource) {
        // Each of these arguments is required. A null throws before the view changes or anything
        // is written.
        if (resource == null) throw new IllegalArgumentException("resource must not be null");
        if (model == null) throw new IllegalArgumentException("model must not be null");
        if (target == null) throw new IllegalArgumentException("target must not be null");
        if (dataSource == null) throw new IllegalArgumentException("dataSource must not be null");
        // This mirrors loadConfigImage: an ImageView shows the drawable as its image, and other
        // views use it as their background.
        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            iv.setImageDrawable(resource);
        } else {
            view.setBackground(resource);
        }
        File saveDir = new File(context.getCacheDir(), "/officialApp");
        File file1 = OfficialDownloadConfigService.Companion.resolveFile(saveDir, fileName);

        // The drawable is converted to a bitmap and stored in the directory that loadConfigImage
        // reads, so a later call can skip the network.
        OfficialDownloadConfigService.Companion.saveImage(context, file1, DataProvider.drawableToBitmap(resource), preferencesKey);

        // Returning false lets Glide also deliver the drawable to the request's own target.
        return false;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                     Target<Drawable> target, boolean isFirstResource) {
        if (model == null) throw new IllegalArgumentException("model must not be null");
        if (target == null) throw new IllegalArgumentException("target must not be null");
        // A failed load is not retried; the view just gets the bundled placeholder, tinted if it
        // is the sticker icon.
        ArtistImageLoader.setPlaceholder(view, placeholderRes);

        // Returning false leaves Glide's own failure handling in place.
        return false;
    }



}
