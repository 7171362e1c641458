// Adapter: com.bumptech.glide.RequestBuilder<Drawable> with the fields the app sets directly.
package k.d.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    private RequestBuilder<Drawable> builder;
    /** model */
    public Object F;
    /** isModelSet */
    public boolean L;
    /** requestListeners */
    public List<k.d.a.q.e> G;

    public h_2(RequestBuilder<Drawable> builder) {
        this.builder = builder;
    }

    /** placeholder */
    public h_2 a(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    /** apply */
    public h_2 a(k.d.a.q.f options) {
        builder = builder.apply(options);
        return this;
    }

    /** addListener */
    public h_2 a(k.d.a.q.e listener) {
        if (G == null) {
            G = new ArrayList<>();
        }
        G.add(listener);
        return this;
    }

    /** into */
    public void a(ImageView view) {
        RequestBuilder<Drawable> request = L ? builder.load(F) : builder;
        if (G != null) {
            for (k.d.a.q.e listener : G) {
                request = request.addListener(listener);
            }
        }
        request.into(view);
    }
}
