/*
 * Registers, under the av-management profile, a product filter that passes products through
 * untouched.
 */
package com.avast.avm.afbdependency;

import com.avast.bc.product.catalog.InstallableProduct;
import com.avast.bc.product.impl.InstallableProductFilter;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Profile;

/**
 * Primary makes this bean win injection when another InstallableProductFilter bean also exists.
 */
@Named
@Primary
@Profile("av-management")
public class DummyInstallableProductFilter implements InstallableProductFilter {
    @Override
    public InstallableProduct filterFeatureComponents(ByteString stationId, InstallableProduct installableProduct) {
        // The station id is unused and the same instance comes back, so no feature components are
        // removed.
        return installableProduct;
    }
}
