// Adapter: okhttp3.Request and its Builder (c0.a) under obfuscated names.
package r;

import okhttp3.Request;
import okhttp3.RequestBody;

public class c0 {
    public final Request request;
    /** method */
    public final String c;
    /** body */
    public final RequestBody e_3;

    public c0(Request request) {
        this.request = request;
        c = request.method();
        e_3 = request.body();
    }

    /** newBuilder */
    public a c() {
        return new a(request.newBuilder());
    }

    public static class a {
        private final Request.Builder builder;

        a(Request.Builder builder) {
            this.builder = builder;
        }

        /** header */
        public a b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** method */
        public a a(String method, RequestBody body) {
            builder.method(method, body);
            return this;
        }

        /** build */
        public c0 a() {
            return new c0(builder.build());
        }
    }
}
