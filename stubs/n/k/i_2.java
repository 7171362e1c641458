// Adapter: kotlin.collections.EmptyList under its obfuscated name.
package n.k;

import java.util.List;

import kotlin.collections.EmptyList;

public final class i_2 {
    public static final List a_4 = EmptyList.INSTANCE;
}
