/*
 * Ties each supported platform to its station-platform and device-platform counterparts, so code
 * can translate between those two models through this enum. Both from-methods scan the constants
 * in declaration order and return the first whose stored value equals the argument. They return
 * null for a null argument or when no constant matches.
 */
package com.avast.avm.installation.download.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.api.device.DevicePlatform;

import java.util.stream.Stream;

public enum Platform {
    WIN(StationPlatform.WIN_WKS, DevicePlatform.WIN),
    WIN_SERVER(StationPlatform.WIN_SRV, DevicePlatform.WIN_SERVER),
    MAC(StationPlatform.MAC, DevicePlatform.MAC);

    private final StationPlatform stationPlatform;
    private final DevicePlatform devicePlatform;

    Platform(StationPlatform stationPlatform, DevicePlatform devicePlatform) {
        this.stationPlatform = stationPlatform;
        this.devicePlatform = devicePlatform;
    }

    public StationPlatform toStationPlatform() {
        return this.stationPlatform;
    }

    public static Platform fromStationPlatform(StationPlatform stationPlatform) {
        if (stationPlatform == null) {
            return null;
        }
        // Example: StationPlatform.WIN_SRV matches only WIN_SERVER, so the stream yields
        // WIN_SERVER.
        return Stream.of(Platform.values()).filter(p -> p.stationPlatform.equals(stationPlatform)).findFirst().orElse(null);
    }

    public DevicePlatform toDevicePlatform() {
        return devicePlatform;
    }

    public static Platform fromDevicePlatform(DevicePlatform devicePlatform) {
        if (devicePlatform == null) {
            return null;
        }
        return Stream.of(Platform.values()).filter(p -> p.devicePlatform.equals(devicePlatform)).findFirst().orElse(null);
    }
}
