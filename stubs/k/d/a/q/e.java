// Adapter: com.bumptech.glide.request.RequestListener<Drawable> with its callbacks under obfuscated names.
package k.d.a.q;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import k.d.a.q.j.i_2;

public abstract class e implements RequestListener<Drawable> {
    /** onResourceReady */
    public abstract boolean a(Object resource, Object model, i_2 target, k.d.a.m.a dataSource, boolean isFirstResource);

    /** onLoadFailed */
    public abstract boolean a(GlideException exception, Object model, i_2 target, boolean isFirstResource);

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
            DataSource dataSource, boolean isFirstResource) {
        return a(resource, model, new i_2(target), k.d.a.m.a.a(dataSource), isFirstResource);
    }

    @Override
    public final boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target,
            boolean isFirstResource) {
        return a(exception, model, new i_2(target), isFirstResource);
    }
}
