/*
 * Image-pipeline postprocessor that copies the decoded bitmap into a new one no taller than the
 * device's maximum texture size. When blurEnabled is set, it box-blurs the copy and darkens it.
 * The cache key combines the seed with the flag, so blurred and plain versions of one image are
 * cached apart.
 */
package app.fab;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

public class BlurPostprocessor extends BasePostprocessor {
    public boolean blurEnabled;
    public String cacheKeySeed;

    public BlurPostprocessor(boolean blurEnabled, String cacheKeySeed) {
        this.blurEnabled = blurEnabled;
        this.cacheKeySeed = cacheKeySeed;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        // Two processors with the same seed but different blur flags must not share a cache entry,
        // which is why the flag is part of the key.
        return new SimpleCacheKey(this.cacheKeySeed + "processor" + String.valueOf(this.blurEnabled));
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        Timber.d("StartInProgress");
        int textureSize = SysApplication.instance.getMaxTextureSize();
        // Width keeps the aspect ratio when height is capped. With a 4096 limit, a 3000x6000
        // source becomes 2048x4096, while a 800x600 source is copied at its own size.
        int w = sourceBitmap.getHeight() > textureSize ? sourceBitmap.getWidth() * textureSize / sourceBitmap.getHeight() : sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight() > textureSize ? textureSize : sourceBitmap.getHeight();
        CloseableReference<Bitmap> bitmapRef = bitmapFactory.createBitmap(w, h);
        try {
            Bitmap canvasBitmap = bitmapRef.get();
            Canvas canvas = new Canvas(canvasBitmap);
            // A null source rect scales the whole source into the destination rect, which is what
            // performs the resize.
            canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight()), paint);
            if (blurEnabled) {
                // Runs two box-blur passes with radius 128 in place on the copy, not on the source
                // bitmap.
                NativeBlurFilter.iterativeBoxBlur(canvasBitmap, 2, 128);
                // Paints black at alpha 0x4D (77 of 255, about 30%) over the blurred image to
                // darken it.
                canvas.drawColor(0x4D000000);
            }

            Timber.d("EndInProgress");
            // The caller gets its own reference to the bitmap. The finally block then closes the
            // local one, so the bitmap lives exactly as long as the caller's reference.
            return CloseableReference.cloneOrNull(bitmapRef);
        } finally {
            CloseableReference.closeSafely(bitmapRef);
        }
    }

    /**
     * A single default Paint is reused for every draw by this processor.
     */
    public final Paint paint = new Paint();
}
