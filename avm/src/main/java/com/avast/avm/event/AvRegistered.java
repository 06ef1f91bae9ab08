/*
 * Event carrying what is known when a device registers for an account: its identifiers, display
 * name, edition, platform and OS, installation token, hardware id and a byte-form id. Each value
 * is set once in the constructor and read back through getters, with no validation or null checks.
 */
package com.avast.avm.event;

import com.avast.business.api.device.DeviceOs;
import com.avast.business.api.device.DevicePlatform;
import com.google.protobuf.ByteString;

public class AvRegistered extends AvEvent {

    private final String deviceId;
    private final String name;
    private final String edition;
    private final DevicePlatform devicePlatform;
    private final DeviceOs deviceOs;
    private final String installationToken;
    private final String hwUniqueId;
    /**
     * Unlike the string device id, this id is kept as protobuf bytes, and toString prints it in
     * ByteString's own form.
     */
    private final ByteString avId;

    public AvRegistered(String accountId, String deviceId, String name, String edition, DevicePlatform devicePlatform, DeviceOs deviceOs, String installationToken, String hwUniqueId, ByteString avId) {
        super(accountId);
        this.deviceId = deviceId;
        this.name = name;
        this.edition = edition;
        this.devicePlatform = devicePlatform;
        this.deviceOs = deviceOs;
        this.installationToken = installationToken;
        this.hwUniqueId = hwUniqueId;
        this.avId = avId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getEdition() {
        return edition;
    }

    public DevicePlatform getDevicePlatform() {
        return devicePlatform;
    }

    public DeviceOs getDeviceOs() {
        return deviceOs;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public String getHwUniqueId() {
        return hwUniqueId;
    }

    public ByteString getAvId() {
        return avId;
    }

    /**
     * Leaves out the account id held by the base class, so log lines built from this method do not
     * show which account the device belongs to.
     */
    @Override
    public String toString() {
        return "AvRegistered{" +
                "deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", edition='" + edition + '\'' +
                ", devicePlatform=" + devicePlatform +
                ", deviceOs=" + deviceOs +
                ", installationToken='" + installationToken + '\'' +
                ", hwUniqueId='" + hwUniqueId + '\'' +
                ", avId=" + avId +
                '}';
    }

}
