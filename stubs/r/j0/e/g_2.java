// Adapter: okhttp3's interceptor chain (RealInterceptorChain) under its obfuscated name.
package r.j0.e;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import r.c0;

public class g_2 {
    private final Interceptor.Chain chain;
    /** request */
    public final c0 f;

    public g_2(Interceptor.Chain chain) {
        this.chain = chain;
        f = new c0(chain.request());
    }

    /** proceed */
    public Response a(c0 request) throws IOException {
        return chain.proceed(request.request);
    }
}
