package com.avast.avm.installation.download.impl.generator;

import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;

/**
 * Unlike InstallationPackageProvider, this needs no configuration and declares no checked
 * exception.
 */
public interface StaticInstallationPackageProvider {

    /**
     * Provides the URL to the installation package.
     *
     * @param definition Description of installation package
     * @param productFamily Product family
     *
     * @return String with a url
     */
    String getStaticUrl(InstallationPackageDefinition definition, ProductFamily productFamily);
}
