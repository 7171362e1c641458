// Adapter: com.bumptech.glide.load.DataSource under its obfuscated name.
package k.d.a.m;

import com.bumptech.glide.load.DataSource;

public enum a {
    LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE;

    public static a a(DataSource source) {
        return valueOf(source.name());
    }
}
