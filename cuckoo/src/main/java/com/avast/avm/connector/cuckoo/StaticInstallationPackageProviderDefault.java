/*
 * Builds a fixed download URL for a standard installer without calling Cuckoo. It takes the
 * configured download endpoint and replaces its path with segments derived from product family,
 * installer type, platform, build type and installation type. The installer and platform segments
 * reuse the request mapper's conversions, so they match the values sent in prepare requests and
 * fail the same way for unsupported inputs.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.connector.cuckoo.model.InstallationType;
import com.avast.avm.connector.cuckoo.model.PlatformType;
import com.avast.avm.connector.cuckoo.settings.CuckooSettings;
import com.avast.avm.installation.download.impl.generator.StaticInstallationPackageProvider;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.InstallerType;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;

import io.micrometer.core.annotation.Timed;

import java.net.URISyntaxException;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.apache.http.client.utils.URIBuilder;

@Named
public class StaticInstallationPackageProviderDefault implements StaticInstallationPackageProvider {

    private final CuckooSettings cuckooSettings;

    @Inject
    public StaticInstallationPackageProviderDefault(CuckooSettings cuckooSettings) {
        this.cuckooSettings = cuckooSettings;
    }

    @Override
    @Timed
    public String getStaticUrl(InstallationPackageDefinition definition, ProductFamily productFamily) {
        try {
            URIBuilder uriBuilder = new URIBuilder(cuckooSettings.getDownloadEndpointUrl());
            String path = getInstallerPath(definition, productFamily);
            // setPath replaces any path already in the configured endpoint URL while keeping its
            // scheme, host and port.
            uriBuilder.setPath(path);
            return uriBuilder.build().toString();

        } catch (URISyntaxException e) {
            // Only URI syntax errors, from a malformed endpoint or path, are wrapped here; mapping
            // exceptions pass through unchanged.
            throw new BusinessConsoleException("Unable to generate installer download link", e);
        }
    }

    private String getInstallerPath(InstallationPackageDefinition definition, ProductFamily productFamily) {
        String productFamilyPathSegment = "productfamily_" + productFamily.name();
        String installerTypePathSegment = installerTypePathSegment(definition.getInstallerType());
        String platformPathSegment = getPlatformPathSegment(
                definition.getPlatform(), definition.getPackageType(), definition.getBrand()
        );
        // Uses the build type as-is, so a build tag that would override it in a prepare request
        // has no effect on this path.
        String buildTypePathSegment = "build_" + definition.getBuildType();
        String installationTypePathSegment = "insttype_" + InstallationType.BUSINESS;

        // Segments are joined in fixed order under a leading slash:
        // /productfamily_<family>/installertype_<value>/platform_<value>/build_<type>/insttype_<installation
        // type>.
        return "/" + String.join(
                "/", productFamilyPathSegment, installerTypePathSegment, platformPathSegment, buildTypePathSegment, installationTypePathSegment
        );
    }

    @NotNull
    private String getPlatformPathSegment(Platform productPlatform, PackageType packageType, Brand brand) {
        PlatformType cuckooPlatformType = InstallationPackageRequestMapper.toCuckooModelPlatformType(
                productPlatform, packageType, brand
        );
        // Uses the Cuckoo type's getValue() text, not the download module's platform name.
        return "platform_" + cuckooPlatformType.getValue();
    }

    private String installerTypePathSegment(InstallerType installerType) {
        com.avast.avm.connector.cuckoo.model.InstallerType cuckooInstallerType = InstallationPackageRequestMapper.toCuckooModelInstallerType(installerType);
        return "installertype_" + cuckooInstallerType.getValue();
    }
}
