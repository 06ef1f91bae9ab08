// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.installation;

import com.avast.bc.product.PackageType;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ConfigurationType;
import com.avast.bc.product.installation.model.InstallerType;
import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.avast.business.api.device.DevicePlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

/**
 * A request for an antivirus installer, with everything the installer and its licence are built
 * from. The two flags are kept as given; their meaning is the licence server's.
 */
public final class ConfiguredAvInstallationRequest {

    private final ByteString companyId;
    private final DevicePlatform platform;
    private final BuildType buildType;
    private final String buildTag;
    private final Brand brand;
    private final PackageType packageType;
    private final InstallerType installerType;
    private final String installationId;
    private final boolean firstFlag;
    private final List<AdditionalInstallerProduct> additionalProducts;
    private final ProxyConfiguration proxyConfiguration;
    private final String companyName;
    private final String serverHostName;
    private final int serverPort;
    private final ByteString publicKey;
    private final List<BCLicenseFeature> features;
    private final CompanyOrigin companyOrigin;
    private final ConfigurationType configurationType;
    private final boolean secondFlag;
    private final String remoteAddress;
    private final String correlationId;

    public ConfiguredAvInstallationRequest(ByteString companyId, DevicePlatform platform, BuildType buildType,
            String buildTag, Brand brand, PackageType packageType, InstallerType installerType, String installationId,
            boolean firstFlag, Collection<AdditionalInstallerProduct> additionalProducts,
            ProxyConfiguration proxyConfiguration, String companyName, String serverHostName, int serverPort,
            ByteString publicKey, Collection<BCLicenseFeature> features, CompanyOrigin companyOrigin,
            ConfigurationType configurationType, boolean secondFlag, String remoteAddress, String correlationId) {
        this.companyId = companyId;
        this.platform = platform;
        this.buildType = buildType;
        this.buildTag = buildTag;
        this.brand = brand;
        this.packageType = packageType;
        this.installerType = installerType;
        this.installationId = installationId;
        this.firstFlag = firstFlag;
        this.additionalProducts = List.copyOf(additionalProducts);
        this.proxyConfiguration = proxyConfiguration;
        this.companyName = companyName;
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.publicKey = publicKey;
        this.features = List.copyOf(features);
        this.companyOrigin = companyOrigin;
        this.configurationType = configurationType;
        this.secondFlag = secondFlag;
        this.remoteAddress = remoteAddress;
        this.correlationId = correlationId;
    }

    public String getInstallationId() {
        return installationId;
    }
}
