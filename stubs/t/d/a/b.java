// Adapter: org.joda.time.DateTime (final) under its obfuscated name.
package t.d.a;

import org.joda.time.DateTime;

public final class b {
    public final DateTime dateTime;
    /** getMillis */
    public final long a_4;

    public b(Object instant) {
        this(new DateTime(instant));
    }

    private b(DateTime dateTime) {
        this.dateTime = dateTime;
        a_4 = dateTime.getMillis();
    }

    /** DateTime.parse */
    public static b b(String text) {
        return new b(DateTime.parse(text));
    }
}
