/*
 * Event saying a migrated device is now paired for an account, with the device id kept as raw
 * protobuf bytes rather than a string.
 */
package com.avast.avm.event;

import com.google.protobuf.ByteString;

public class AvMigratedDeviceIsPairedEvent  extends AvEvent  {

    private final ByteString deviceId;

    public AvMigratedDeviceIsPairedEvent(String accountId, ByteString deviceId) {
        super(accountId);
        this.deviceId = deviceId;
    }

    public ByteString getDeviceId() {
        return deviceId;
    }

}
