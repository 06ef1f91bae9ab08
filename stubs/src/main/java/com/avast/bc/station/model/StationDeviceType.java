// Stand-in for the platform's station library, which cannot be had here.
package com.avast.bc.station.model;

import java.util.Arrays;

/**
 * The kind of a station's device, stored by its OS type string.
 */
public enum StationDeviceType {
    UNKNOWN("unknown"),
    WORKSTATION("workstation"),
    SERVER("server"),
    MAC("mac");

    private final String osType;

    StationDeviceType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    /**
     * UNKNOWN for a null or unknown OS type string.
     */
    public static StationDeviceType fromOsType(String osType) {
        return Arrays.stream(values()).filter(t -> t.osType.equals(osType)).findFirst().orElse(UNKNOWN);
    }
}
