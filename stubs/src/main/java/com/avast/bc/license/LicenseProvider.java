// Stand-in for the licence server, which cannot be had here.
package com.avast.bc.license;

import com.avast.bc.license.generator.model.LicenseFileMetadata;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.avast.business.exception.BusinessConsoleException;

import javax.inject.Named;

/**
 * Asks the licence server to generate a licence for an installation. There is no licence server
 * here, so every request is refused.
 */
@Named
public class LicenseProvider {

    /**
     * Always throws BusinessConsoleException naming the request's installation id.
     */
    public LicenseFileMetadata getLicenseForInstallation(ConfiguredAvInstallationRequest request) {
        throw new BusinessConsoleException(
                "No licence server: refused to generate a licence for installation [" + request.getInstallationId() + "]");
    }
}
