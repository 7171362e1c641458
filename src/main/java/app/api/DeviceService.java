/*
 * Wraps the device endpoints of the API. refreshClient builds a Retrofit instance rooted at the
 * base URL plus "/device/v1/", whose HTTP client carries the current client ticket. Each request
 * lazily creates the DeviceApi proxy from that instance inside a DataRequest that execute runs
 * with the callback. Clearing the proxy on refresh ties later calls to the newest client.
 * createDevice registers this install with the last registration id, device name, OS release and
 * app instance id, and deleteDevice removes a device by id.
 */
package app.api;

import android.os.Build;

import app.callbacks.AppHelper;

import io.swagger.client.device.api.DeviceApi;
import io.swagger.client.device.model.DeviceCreateOrUpdateOwnDeviceRequest;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;
import timber.log.Timber;

public class DeviceService extends BaseService {
    public DeviceApi deviceApi;
    public Retrofit retrofit;

    public DeviceService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        // Gets the ticket through the ApiManager singleton, so a refresh always picks up the
        // membership service's current value.
        String token = ApiManager.getInstance().getClientTicket();
        Timber.v("setClientTicket");

        retrofit = new Retrofit.Builder()
                .baseUrl(String.format("%s/device/v1/", AppHelper.getApiBaseUrl()))
                .addConverterFactory(SysApplication.instance.getGsonConverter())
                .client(SysApplication.instance.getHttpClient(token))
                .build();

        // Discards the proxy built from the previous Retrofit instance. The next request then
        // recreates it against the client holding the new ticket.
        deviceApi = null;
    }

    public void createDevice(final ApiCallback callback) {
        // The request body is filled in when createDevice is called, not when the request runs, so
        // it captures the values current at that moment.
        final DeviceCreateOrUpdateOwnDeviceRequest data = new DeviceCreateOrUpdateOwnDeviceRequest()
                .regId(MainActivity.getLastRegId())
                .deviceName(SysApplication.instance.getDeviceName())
                .osVersion(Build.VERSION.RELEASE)
                .deviceUuid(SysApplication.instance.getAppInstanceId());
        Timber.d("createDevice: " + data);
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Creates the proxy on first use after construction or refresh; later requests
                // reuse it.
                if (deviceApi == null) {
                    deviceApi = retrofit.create(DeviceApi.class);
                }
                return deviceApi.forumsForumIdDevicesPost(SysApplication.shortName, data);
            }
        });
    }

    public void deleteDevice(final long deviceId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                if (deviceApi == null) {
                    deviceApi = retrofit.create(DeviceApi.class);
                }
                return deviceApi.forumsForumIdDevicesDeviceIdDelete(SysApplication.shortName, deviceId);
            }
        });
    }
}
