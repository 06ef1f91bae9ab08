// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.catalog;

import com.avast.business.platform.license.file.BCLicenseFeature;

import java.util.Collection;
import java.util.List;

/**
 * A product as it can be installed on one platform: the licence features it brings.
 */
public final class InstallableProduct {

    private final Collection<BCLicenseFeature> features;

    public InstallableProduct(Collection<BCLicenseFeature> features) {
        this.features = List.copyOf(features);
    }

    public Collection<BCLicenseFeature> getFeatures() {
        return features;
    }
}
