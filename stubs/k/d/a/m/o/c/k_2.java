// Adapter: com.bumptech.glide.load.resource.bitmap.CircleCrop under its obfuscated name.
package k.d.a.m.o.c;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class k_2 extends CircleCrop {
}
