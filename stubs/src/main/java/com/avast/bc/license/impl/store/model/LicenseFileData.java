// Stand-in for the platform's licence store, which cannot be had here.
package com.avast.bc.license.impl.store.model;

import com.avast.business.platform.license.model.LicenseFileContent;

import java.util.Optional;

/**
 * A stored licence record; its file content may be missing.
 */
public final class LicenseFileData {

    private final LicenseFileContent licenseFileContent;

    public LicenseFileData(LicenseFileContent licenseFileContent) {
        this.licenseFileContent = licenseFileContent;
    }

    public Optional<LicenseFileContent> getLicenseFileContent() {
        return Optional.ofNullable(licenseFileContent);
    }
}
