// Stand-in for the licence server, which cannot be had here.
package com.avast.bc.alpha.iqs;

import com.avast.business.platform.license.model.LicenseFileContent;

import java.util.Optional;

import javax.inject.Named;

/**
 * Fetches a company's licence file from the licence server by wallet key. There is no licence
 * server here, so no wallet key has a licence.
 */
@Named
public class AlphaIQSLicenseFileProvider {

    /**
     * Always empty: no licence server answers here.
     */
    public Optional<LicenseFileContent> getLicenseFileContent(String walletKey) {
        return Optional.empty();
    }
}
