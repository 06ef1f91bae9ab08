// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.file;

import java.util.Arrays;

/**
 * Where a company came from, known by its name.
 */
public enum CompanyOrigin {
    CLOUD_CARE("cloud_care"),
    MANAGED_WORKPLACE("managed_workplace"),
    AVAST_BUSINESS("business");

    private final String name;

    CompanyOrigin(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches the name in any case; throws IllegalArgumentException for an unknown one.
     */
    public static CompanyOrigin fromString(String name) {
        return Arrays.stream(values()).filter(o -> o.name.equalsIgnoreCase(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown company origin: " + name));
    }
}
