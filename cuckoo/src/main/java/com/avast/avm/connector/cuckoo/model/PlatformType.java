/*
 * Tag type for target platforms that adds validation and host routing. A static set holds the six
 * constants' values, and createInstanceWithValidation checks input against that set. selectHost
 * sends WIN-prefixed constants to one host and MAC-prefixed constants to the other.
 */
package com.avast.avm.connector.cuckoo.model;

import java.util.HashSet;
import java.util.Set;

public class PlatformType extends AbstractTag {

    public static final PlatformType WIN = new PlatformType("WIN");
    public static final PlatformType MAC = new PlatformType("MAC");
    public static final PlatformType MAC_AVG = new PlatformType("MAC_AVG");
    public static final PlatformType WIN_MSI = new PlatformType("WIN_MSI");
    public static final PlatformType WIN_AVG = new PlatformType("WIN_AVG");
    public static final PlatformType WIN_MSI_AVG = new PlatformType("WIN_MSI_AVG");

    /**
     * The static block below fills this set after the constants above are initialised, so each
     * getValue() call there sees a built constant.
     */
    private static final Set<String> PLATFORM_VALUES = new HashSet<>();

    static {
        PLATFORM_VALUES.add(WIN.getValue());
        PLATFORM_VALUES.add(MAC.getValue());
        PLATFORM_VALUES.add(MAC_AVG.getValue());
        PLATFORM_VALUES.add(WIN_MSI.getValue());
        PLATFORM_VALUES.add(WIN_AVG.getValue());
        PLATFORM_VALUES.add(WIN_MSI_AVG.getValue());
    }

    public PlatformType(String value) {
        super(value);
    }

    /**
     * Throws IllegalArgumentException for any string not in PLATFORM_VALUES, e.g. "LINUX" or null.
     * The public constructor skips this check.
     */
    public static PlatformType createInstanceWithValidation(String value) {
        if (!isValueValid(value)) {
            throw new IllegalArgumentException("Unsupported value " + value + " for PlatformType");
        }

        return new PlatformType(value);
    }

    public static boolean isValueValid(String value) {
        return PLATFORM_VALUES.contains(value);
    }

    /**
     * Matches through equals inherited from AbstractTag. A value outside the six, e.g. one built
     * directly from "LINUX", ends in IllegalArgumentException.
     */
    public String selectHost(String hostWin, String hostMac) {
        if (this.equals(WIN) || this.equals(WIN_MSI) || this.equals(WIN_AVG) || this.equals(WIN_MSI_AVG)) {
            return hostWin;
        } else if (this.equals(MAC) || this.equals(MAC_AVG)) {
            return hostMac;
        } else {
            throw new IllegalArgumentException("Unknown platformType " + getValue());
        }
    }
}
