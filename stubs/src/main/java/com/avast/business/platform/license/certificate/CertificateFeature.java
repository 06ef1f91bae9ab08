// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.certificate;

/**
 * What a licence certificate grants.
 */
public enum CertificateFeature {
    ANTIVIRUS(true),
    PATCH_MANAGEMENT(false);

    private final boolean antivirus;

    CertificateFeature(boolean antivirus) {
        this.antivirus = antivirus;
    }

    public boolean isAntivirus() {
        return antivirus;
    }
}
