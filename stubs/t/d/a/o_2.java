// Adapter: org.joda.time.PeriodType's indexed field access (package-private in Joda) under its obfuscated name.
package t.d.a;

import org.joda.time.DurationFieldType;

public final class o_2 {
    /** HOUR_INDEX */
    public static final int f = 4;
    /** MINUTE_INDEX */
    public static final int g = 5;

    private static final DurationFieldType[] FIELDS = {
            DurationFieldType.years(), DurationFieldType.months(), DurationFieldType.weeks(),
            DurationFieldType.days(), DurationFieldType.hours(), DurationFieldType.minutes(),
            DurationFieldType.seconds(), DurationFieldType.millis()};

    /** getIndexedField */
    public int a(n_2 period, int index) {
        return period.period.get(FIELDS[index]);
    }
}
