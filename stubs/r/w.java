// Adapter: okhttp3.Interceptor in the form the application's lambdas take (their chain is r.j0.e.g_2).
package r;

import java.io.IOException;

import okhttp3.Response;
import r.j0.e.g_2;

public interface w {
    /** intercept */
    Response a(g_2 chain) throws IOException;
}
