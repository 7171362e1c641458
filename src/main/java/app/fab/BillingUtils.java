/*
 * Turns an ISO-8601 period string into short readable text, falling back to the input when nothing
 * usable comes out. It also answers a payment-method query by handing the build's PAYMENT_METHOD
 * and the given name to a helper. Callers go through the shared instance.
 */
package app.fab;

import android.text.TextUtils;

import app.player.core.build.BuildConfig;

import org.joda.time.Period;

public final class BillingUtils {

    public final static BillingUtils instance = new BillingUtils();

    static {
        String[] paymentMethods = {"Google Play", "Stripe"};
    }

    /**
     * Only years, months, hours and minutes are read. For example "P1M" gives "1 month", but "P7D"
     * has only days, so the text stays empty and "P7D" is returned unchanged.
     */
    public final String formatPeriod(String period)
    {
        // A null or empty input returns an empty string rather than the input.
        if (TextUtils.isEmpty(period)) return "";
        try
        {
            Period parsedPeriod = Period.parse(period);

            int years = parsedPeriod.getYears();
            int months = parsedPeriod.getMonths();
            int hours = parsedPeriod.getHours();
            int mins = parsedPeriod.getMinutes();

            String textPeriod = "";
            if (years != 0) {
                textPeriod = textPeriod + years + " year";
            }
            if (months != 0) {
                textPeriod = textPeriod + months + " month";
            }
            if (hours != 0) {
                textPeriod = textPeriod + hours + " hour";
            }
            if (mins != 0) {
                textPeriod = textPeriod + mins + " minute";
            }
            // An all-zero or days-only period yields no text, so the caller gets the raw string
            // back instead of "".
            return textPeriod.length() == 0 ? period : textPeriod;
        }
        catch (Exception ignore)
        {
            // Strings that Period.parse rejects are returned as they are, so callers always get
            // something to show.
            return period;
        }
    }

    public final boolean isPaymentMethod(String method) {
        // The result depends entirely on the helper's answer for the build constant and the
        // argument.
        return m.d.f0.a.a(BuildConfig.PAYMENT_METHOD, method);
    }
}
