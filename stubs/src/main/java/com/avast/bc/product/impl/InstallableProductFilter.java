// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.impl;

import com.avast.bc.product.catalog.InstallableProduct;
import com.google.protobuf.ByteString;

/**
 * Narrows a product to the feature components that suit a station.
 */
public interface InstallableProductFilter {

    InstallableProduct filterFeatureComponents(ByteString stationId, InstallableProduct installableProduct);
}
