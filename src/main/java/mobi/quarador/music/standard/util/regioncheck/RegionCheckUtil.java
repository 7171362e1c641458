/*
 * Keeps one process-wide region value that fetchRegion may set from the telephony network country
 * and getRegion reads with a locale fallback.
 */
package mobi.quarador.music.standard.util.regioncheck;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import mobi.quarador.music.standard.application.SysApplication;

/**
 * The device's region, sent with every request: the mobile network's country once fetched, the
 * locale's country until then.
 */
public final class RegionCheckUtil {
    public static final RegionCheckUtil INSTANCE = new RegionCheckUtil();

    private String region;

    public void fetchRegion() {
        TelephonyManager manager = (TelephonyManager) SysApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or an empty country leaves any earlier region in place.
        String country = manager == null ? null : manager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(country)) {
            // Upper-cased with a fixed locale, so the result does not depend on the device
            // language.
            region = country.toUpperCase(Locale.US);
        }
    }

    public String getRegion() {
        return region != null ? region : Locale.getDefault().getCountry();
    }
}
