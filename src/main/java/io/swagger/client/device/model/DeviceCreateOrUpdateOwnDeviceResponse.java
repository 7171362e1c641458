package io.swagger.client.device.model;

/**
 * A response wrapper whose data field holds the saved Device and its id.
 */
public class DeviceCreateOrUpdateOwnDeviceResponse {
    private Device data;

    public Device getData() {
        return data;
    }
}
