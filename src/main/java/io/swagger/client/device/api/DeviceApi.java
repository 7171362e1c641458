/*
 * A Retrofit interface that registers or updates this device under a forum, and deletes a device
 * by its id. The delete returns Void, so only the HTTP status of the response matters.
 */
package io.swagger.client.device.api;

import io.swagger.client.device.model.DeviceCreateOrUpdateOwnDeviceRequest;
import io.swagger.client.device.model.DeviceCreateOrUpdateOwnDeviceResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Device endpoints, relative to `<base>/device/v1/`.
 */
public interface DeviceApi {
    @POST("forums/{forumId}/devices")
    Call<DeviceCreateOrUpdateOwnDeviceResponse> forumsForumIdDevicesPost(@Path("forumId") String forumId, @Body DeviceCreateOrUpdateOwnDeviceRequest body);

    @DELETE("forums/{forumId}/devices/{deviceId}")
    Call<Void> forumsForumIdDevicesDeviceIdDelete(@Path("forumId") String forumId, @Path("deviceId") Long deviceId);
}
