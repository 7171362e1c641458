/*
 * The registration body, built by chaining the four setters, each of which returns this; for
 * example, new DeviceCreateOrUpdateOwnDeviceRequest().regId(id).deviceName(name). Any field left
 * unset stays null.
 */
package io.swagger.client.device.model;

public class DeviceCreateOrUpdateOwnDeviceRequest {
    private String regId;
    private String deviceName;
    private String osVersion;
    private String deviceUuid;

    @Override
    public String toString() {
        // Prints every field, regId included, so logging the request writes out the full
        // registration id.
        return "DeviceCreateOrUpdateOwnDeviceRequest{regId=" + regId + ", deviceName=" + deviceName
                + ", osVersion=" + osVersion + ", deviceUuid=" + deviceUuid + "}";
    }

    public DeviceCreateOrUpdateOwnDeviceRequest regId(String regId) {
        this.regId = regId;
        return this;
    }

    public DeviceCreateOrUpdateOwnDeviceRequest deviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public DeviceCreateOrUpdateOwnDeviceRequest osVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceCreateOrUpdateOwnDeviceRequest deviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }
}
