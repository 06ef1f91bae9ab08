// Stand-in for the platform's common model library, which cannot be had here.
package com.avast.bc.common.model.internal.product;

import java.util.Arrays;
import java.util.Optional;

/**
 * A sellable product: its product group id, as stored, and the product name that its licence
 * certificates carry.
 */
public enum ProductCode {
    EDITION_3(3, "edition_3");

    private final int productGroupId;
    private final String licenseProduct;

    ProductCode(int productGroupId, String licenseProduct) {
        this.productGroupId = productGroupId;
        this.licenseProduct = licenseProduct;
    }

    public int getProductGroupId() {
        return productGroupId;
    }

    /**
     * Throws IllegalArgumentException for an id of no product.
     */
    public static ProductCode fromProductGroupId(int productGroupId) {
        return Arrays.stream(values()).filter(p -> p.productGroupId == productGroupId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown product group id: " + productGroupId));
    }

    public static Optional<ProductCode> forLicenseProduct(String licenseProduct) {
        return Arrays.stream(values()).filter(p -> p.isForLicenseProduct(licenseProduct)).findFirst();
    }

    public boolean isForLicenseProduct(String licenseProduct) {
        return this.licenseProduct.equals(licenseProduct);
    }
}
