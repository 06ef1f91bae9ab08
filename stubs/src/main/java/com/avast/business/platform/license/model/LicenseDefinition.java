// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.model;

import com.avast.business.platform.license.certificate.LicenseCertificate;

import java.util.List;

/**
 * A parsed licence file: its certificates, in file order.
 */
public final class LicenseDefinition {

    private final List<LicenseCertificate> licenseCertificates;

    public LicenseDefinition(List<LicenseCertificate> licenseCertificates) {
        this.licenseCertificates = List.copyOf(licenseCertificates);
    }

    public List<LicenseCertificate> getLicenseCertificates() {
        return licenseCertificates;
    }
}
