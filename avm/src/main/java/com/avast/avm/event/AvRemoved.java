/*
 * Event saying a device was removed from an account; its toString prints only the device id and
 * not the account id.
 */
package com.avast.avm.event;

public class AvRemoved extends AvEvent {

    private final String deviceId;

    public AvRemoved(String accountId, String deviceId) {
        super(accountId);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "AvRemoved [deviceId=" + deviceId + "]";
    }

}
