/*
 * Shared singleton that reads the network operator's country code on each call.
 */
package app.core.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;

import mobi.quarador.music.standard.application.SysApplication;

public class CarrierInfo {
    private static final CarrierInfo instance = new CarrierInfo();

    public static CarrierInfo getInstance() {
        return instance;
    }

    /** The mobile country code of the network operator, "" when there is none. */
    public String getMcc() {
        TelephonyManager manager = (TelephonyManager) SysApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getNetworkOperator();
        // The operator string begins with the three-digit MCC followed by the MNC, so 12345 yields
        // 123; a null or shorter string gives an empty result.
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }
}
