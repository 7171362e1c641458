// Adapter: okhttp3.Cache (final) under its obfuscated name.
package r;

import java.io.File;

import okhttp3.Cache;

public class d_2 {
    public final Cache cache;

    public d_2(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }
}
