// Adapter: org.joda.time.Period under its obfuscated name.
package t.d.a;

import org.joda.time.Period;

public final class n_2 {
    public final Period period;
    /** the PeriodType */
    public final o_2 a_4 = new o_2();

    private n_2(Period period) {
        this.period = period;
    }

    /** Period.parse */
    public static n_2 b(String text) {
        return new n_2(Period.parse(text));
    }

    /** getYears */
    public int d() {
        return period.getYears();
    }

    /** getMonths */
    public int c() {
        return period.getMonths();
    }
}
