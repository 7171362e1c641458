// Adapter: com.bumptech.glide.Glide under its obfuscated name; b.M stands for RequestManager.
package k.d.a;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class b {
    /** Glide.with(Activity) */
    public static M a(Activity activity) {
        return new M(Glide.with(activity));
    }

    /** Glide.with(Context) */
    public static M c(Context context) {
        return new M(Glide.with(context));
    }

    /** RequestManager */
    public static final class M {
        private final RequestManager manager;

        M(RequestManager manager) {
            this.manager = manager;
        }

        /** load(String) */
        public h_2 a(String url) {
            h_2 request = c();
            request.F = url;
            request.L = true;
            return request;
        }

        /** asDrawable() */
        public h_2 c() {
            return new h_2(manager.asDrawable());
        }
    }
}
