// Adapter: com.bumptech.glide.request.RequestOptions under its obfuscated name.
package k.d.a.q;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

public class f extends RequestOptions {
    /** bitmapTransform */
    public static f a(Transformation<Bitmap> transformation) {
        f options = new f();
        options.transform(transformation);
        return options;
    }
}
