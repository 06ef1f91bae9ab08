package com.avast.avm.installation.download.impl.generator;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;

/**
 * This produces download URLs for installation packages. Generated packages embed the compiled
 * configuration and diagnostics. Static packages depend only on the definition and product family,
 * and both methods may throw InstallationPackageException.
 */
public interface InstallationPackageProvider {

    /**
     * Generate installation package
     *
     * @param definition     Description of installation package
     * @param avConfig       Contains specification of requested settings and keys
     * @param productFamily  Product family
     * @param diagnosticInfo Diagnostic information
     *
     * @return the URL of installation package
     * @throws InstallationPackageException Thrown when any error occurred during generation of installation package
     */
    String generateInstallationPackageUrl(InstallationPackageDefinition definition, AVConfiguration avConfig, ProductFamily productFamily, DiagnosticInfo diagnosticInfo)
      throws InstallationPackageException;


    /**
     * Get an URL of the static installation package
     *
     * @param definition    Description of installation package
     * @param productFamily Product family
     *
     * @return the URL of installation package
     */
    String getStaticInstallationPackageUrl(InstallationPackageDefinition definition, ProductFamily productFamily)
      throws InstallationPackageException;
}
