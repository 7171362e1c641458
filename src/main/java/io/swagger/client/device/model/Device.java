package io.swagger.client.device.model;

/**
 * A device record from which only the id is read.
 */
public class Device {
    private Long deviceId;

    public Long getDeviceId() {
        return deviceId;
    }
}
