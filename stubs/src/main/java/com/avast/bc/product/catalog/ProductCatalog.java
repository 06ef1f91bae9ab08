// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.catalog;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Named;

/**
 * The installable products, by product code and platform. Starts empty.
 */
@Named
public class ProductCatalog {

    private final Map<Key, InstallableProduct> products = new ConcurrentHashMap<>();

    /**
     * Adds the product for a code and platform, replacing any added before.
     */
    public void addProduct(ProductCode productCode, DevicePlatform platform, InstallableProduct product) {
        products.put(new Key(productCode, platform), product);
    }

    /**
     * Throws BusinessConsoleException with ENTITY_NOT_FOUND when no product was added for the
     * code and platform.
     */
    public InstallableProduct getProduct(ProductCode productCode, DevicePlatform platform) {
        InstallableProduct product = products.get(new Key(productCode, platform));
        if (product == null) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                    "No product " + productCode + " for platform " + platform);
        }
        return product;
    }

    private record Key(ProductCode productCode, DevicePlatform platform) {
    }
}
