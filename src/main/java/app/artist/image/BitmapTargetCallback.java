/*
 * Receives a bitmap that ArtistImageLoader.cacheImage downloads with Glide and saves it into
 * cacheDir/officialApp through OfficialDownloadConfigService, together with the preference key it
 * was built with.
 */
package app.artist.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import mobi.quarador.music.standard.officialApp.OfficialDownloadConfigService;

public final class BitmapTargetCallback extends CustomTarget<Bitmap> {
    private final Context context;
    private final String fileName;
    private final String preferencesKey;

        public BitmapTargetCallback(Context context, String fileName, String preferencesKey) {
            // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the bitmap arrives at its
            // source size, unscaled.
            super(Integer.MIN_VALUE, Integer.MIN_VALUE);
            this.context = context;
            this.fileName = fileName;
            this.preferencesKey = preferencesKey;
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            if (bitmap == null) throw new IllegalArgumentException("resource must not be null");

            // This is the same directory ArtistImageLoader decodes cached images from.
            File saveDir = new File(context.getCacheDir(), "/officialApp");
            File file = OfficialDownloadConfigService.Companion.resolveFile(saveDir, fileName);
            OfficialDownloadConfigService.Companion.saveImage(context, file, bitmap, preferencesKey);
        }

        /**
         * The bitmap is not kept after saving, so there is nothing to release here.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }
