// Adapter: okhttp3.OkHttpClient and its Builder (z.a) with the Builder's obfuscated field letters.
package r;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import r.j0.e.g_2;

public class z extends OkHttpClient {
    public z(a builder) {
        super(builder.toReal());
    }

    public static class a {
        private final List<w> interceptors = new ArrayList<>();
        /** networkInterceptors */
        public final List<Interceptor> d = new ArrayList<>();
        /** cache */
        public d_2 k;
        /** connectTimeout in ms */
        public int y = 10000;
        /** readTimeout in ms */
        public int z_2 = 10000;

        /** addInterceptor */
        public a a(w interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        OkHttpClient.Builder toReal() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            for (w interceptor : interceptors) {
                builder.addInterceptor(chain -> interceptor.a(new g_2(chain)));
            }
            for (Interceptor interceptor : d) {
                builder.addNetworkInterceptor(interceptor);
            }
            if (k != null) {
                builder.cache(k.cache);
            }
            return builder.connectTimeout(y, TimeUnit.MILLISECONDS).readTimeout(z_2, TimeUnit.MILLISECONDS);
        }
    }
}
