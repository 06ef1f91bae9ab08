// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.certificate;

/**
 * One certificate of a licence file: the licence id, the feature it grants and the licence
 * product name it is for.
 */
public final class LicenseCertificate {

    private final String licenseId;
    private final CertificateFeature feature;
    private final String licenseProduct;

    public LicenseCertificate(String licenseId, CertificateFeature feature, String licenseProduct) {
        this.licenseId = licenseId;
        this.feature = feature;
        this.licenseProduct = licenseProduct;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public CertificateFeature getFeature() {
        return feature;
    }

    public String getLicenseProduct() {
        return licenseProduct;
    }
}
