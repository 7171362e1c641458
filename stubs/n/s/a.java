// Adapter: kotlin.text.Charsets under its obfuscated name.
package n.s;

import java.nio.charset.Charset;

import kotlin.text.Charsets;

public final class a {
    public static final Charset a = Charsets.UTF_8;
}
