// Stand-in for the platform's policy library, which cannot be had here.
package com.avast.bc.policy.settings.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.platform.license.file.BCLicenseFeature;

/**
 * Whether a policy lets a feature be installed on a platform.
 */
public final class FeatureInstalability {

    private final BCLicenseFeature feature;
    private final StationPlatform platform;
    private final boolean instalability;

    public FeatureInstalability(BCLicenseFeature feature, StationPlatform platform, boolean instalability) {
        this.feature = feature;
        this.platform = platform;
        this.instalability = instalability;
    }

    public BCLicenseFeature getFeature() {
        return feature;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public boolean isInstalability() {
        return instalability;
    }
}
