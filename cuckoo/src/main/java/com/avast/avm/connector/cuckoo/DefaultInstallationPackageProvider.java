/*
 * Implements the installation-package provider contract purely by delegation. Generated,
 * configuration-specific URLs come from the injected InstallationPackageGenerator, which calls
 * Cuckoo over HTTP, and static URLs come from the injected StaticInstallationPackageProvider. It
 * holds no state beyond these two collaborators and adds no handling of its own, so exceptions
 * from either pass straight through.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.installation.download.InstallationPackageException;
import com.avast.avm.installation.download.impl.generator.InstallationPackageProvider;
import com.avast.avm.installation.download.impl.generator.StaticInstallationPackageProvider;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.DiagnosticInfo;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.ProductFamily;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class DefaultInstallationPackageProvider implements InstallationPackageProvider {

    private final StaticInstallationPackageProvider staticPackageProvider;
    private final InstallationPackageGenerator packageGenerator;

    @Inject
    public DefaultInstallationPackageProvider(StaticInstallationPackageProvider staticPackageProvider,
                                              InstallationPackageGenerator packageGenerator) {
        this.staticPackageProvider = staticPackageProvider;
        this.packageGenerator = packageGenerator;
    }

    /**
     * Every argument is forwarded unchanged; the generator calls methods on diagnosticInfo, so it
     * must not be null.
     */
    @Override
    public String generateInstallationPackageUrl(
            InstallationPackageDefinition definition,
            AVConfiguration avConfig,
            ProductFamily productFamily,
            DiagnosticInfo diagnosticInfo
    ) throws InstallationPackageException {
        return packageGenerator.generateUrl(definition, avConfig, productFamily, diagnosticInfo);
    }

    /**
     * Unlike the generated path, this one receives no AV configuration or diagnostic info, so the
     * URL depends only on the definition and product family.
     */
    @Override
    public String getStaticInstallationPackageUrl(InstallationPackageDefinition definition, ProductFamily productFamily) throws InstallationPackageException {
        return staticPackageProvider.getStaticUrl(definition, productFamily);
    }

}
