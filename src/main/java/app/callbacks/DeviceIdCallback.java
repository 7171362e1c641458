/*
 * Saves the device id from a successful device create-or-update response into the default shared
 * preferences under the key deviceId.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.api.BaseApiCallback;

import io.swagger.client.device.model.DeviceCreateOrUpdateOwnDeviceResponse;

import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

public class DeviceIdCallback extends BaseApiCallback {

    public final SysApplication app;

    public DeviceIdCallback(SysApplication application) {
        super();

        app = application;
    }

    @Override
    public void onSuccess(Object resObj) {
        // Any other response type is ignored, so a previously stored id stays in place.
        if (resObj instanceof DeviceCreateOrUpdateOwnDeviceResponse) {

            DeviceCreateOrUpdateOwnDeviceResponse response = (DeviceCreateOrUpdateOwnDeviceResponse) resObj;

            long id = response.getData().getDeviceId();

            Timber.d("setDeviceId: " + id);

            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(app).edit();
            // commit writes the preference before returning, unlike apply.
            edit.putLong("deviceId", id).commit();
        }
    }
}
