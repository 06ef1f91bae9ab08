/*
 * Translates the download module's package definition, AV configuration and product family into
 * Cuckoo's request model. The static helpers convert each value to its Cuckoo counterpart.
 * StaticInstallationPackageProviderDefault also uses them, so prepare requests and static URLs
 * share the same platform and installer mapping and the same exceptions for unsupported values.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.connector.cuckoo.model.Build;
import com.avast.avm.connector.cuckoo.model.InstallationType;
import com.avast.avm.connector.cuckoo.model.InstallerType;
import com.avast.avm.connector.cuckoo.model.PlatformType;
import com.avast.avm.connector.cuckoo.model.PrepareRequest;
import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.avm.installation.download.model.ProductFamily;
import com.avast.business.branding.Brand;
import com.avast.business.exception.BusinessConsoleException;

import java.util.Arrays;

final class InstallationPackageRequestMapper {

    private static final String ERR_MSG_INVALID_INSTALLER = "Invalid installer type. [%s]";

    public CuckooPrepareRequest map(
            InstallationPackageDefinition definition,
            AVConfiguration avConfig,
            ProductFamily productFamily
    ) {
        // Installation type and download scheme are fixed for every request: BUSINESS, and HTTPS
        // in place of the builder's HTTP default.
        CuckooPrepareRequest.Builder requestBuilder = CuckooPrepareRequest.newBuilder();

        requestBuilder.withProductFamily(toCuckooModelProductFamily(productFamily))
                .withBuildType(toCuckooModelBuildType(definition.getBuildType(), definition.getBuildTag()))
                .withInstallationType(InstallationType.BUSINESS)
                .withDownloadScheme(PrepareRequest.DownloadScheme.HTTPS)
                .withPlatform(toCuckooModelPlatformType(
                        definition.getPlatform(), definition.getPackageType(), definition.getBrand()
                ))
                .withInstallerType(toCuckooModelInstallerType(definition.getInstallerType()));

        // Only embedded packages carry these files; for other packages config, key, ini and
        // license stay null and are left out of the JSON.
        if (definition.isEmbedded()) {
            requestBuilder.withConfigFile(avConfig.configFile());
            requestBuilder.withPublicKey(avConfig.server().publicKey());
            // Mac requests never get the custom ini, even when embedded.
            if (definition.getPlatform() != Platform.MAC) {
                requestBuilder.withCustomIniFile(avConfig.customIni());
            }
            requestBuilder.withLicenseFile(avConfig.license());
        }

        return requestBuilder.build();
    }

    /**
     * Converted by constant name, so the Cuckoo value always equals productFamily.name().
     */
    static com.avast.avm.connector.cuckoo.model.ProductFamily toCuckooModelProductFamily(ProductFamily productFamily) {
        return new com.avast.avm.connector.cuckoo.model.ProductFamily(productFamily.name());
    }

    /**
     * A non-empty build tag takes priority over the build type: tag "x" with type BETA yields new
     * Build("x"). Only with a null or empty tag is the type switched on. RELEASE and BETA map to
     * constants, and any other value throws with all known values listed in the message.
     */
    static Build toCuckooModelBuildType(AvBuildType buildType, String buildTag) {

        if (buildTag != null && !buildTag.isEmpty()) {
            return new Build(buildTag);
        }

        switch (buildType) {
            case RELEASE: {
                return Build.RELEASE;
            }
            case BETA: {
                return Build.BETA;
            }
            default: {
                throw new BusinessConsoleException(String.format("Unknown BuildType: [%s], available buildTypes: [%s]", buildType, Arrays.toString(AvBuildType.values())));
            }
        }
    }

    /**
     * LIGHT maps to ONLINE and FULL to FULL; any other constant falls out of the switch to the
     * IllegalArgumentException below.
     */
    static InstallerType toCuckooModelInstallerType(com.avast.avm.installation.download.model.InstallerType type) {
        switch (type) {
            case LIGHT:
                return InstallerType.ONLINE;
            case FULL:
                return InstallerType.FULL;
        }
        throw new IllegalArgumentException(String.format(ERR_MSG_INVALID_INSTALLER, type));
    }

    /**
     * Brand decides the variant: AVAST gets the plain type, and any other brand gets the AVG one.
     * WIN and WIN_SERVER also branch on package type, so WIN_SERVER with MSI and a non-AVAST brand
     * yields WIN_MSI_AVG. MAC ignores the package type.
     */
    static PlatformType toCuckooModelPlatformType(Platform platform, PackageType packageType, Brand brand) {
        switch (platform) {
            case WIN:
            case WIN_SERVER:
                switch (packageType) {
                    case EXE:
                        if (brand == Brand.AVAST) {
                            return PlatformType.WIN;
                        }
                        return PlatformType.WIN_AVG;
                    case MSI:
                        if (brand == Brand.AVAST) {
                            return PlatformType.WIN_MSI;
                        }
                        return PlatformType.WIN_MSI_AVG;
                    // Every Windows branch returns or throws, so control never falls through into
                    // the MAC case.
                    default:
                        throw new IllegalStateException("Unexpected package type: " + packageType);
                }
            case MAC:
                if (brand == Brand.AVAST) {
                    return PlatformType.MAC;
                }
                return PlatformType.MAC_AVG;
        }

        // Reached for any platform other than WIN, WIN_SERVER or MAC.
        throw new IllegalStateException("Unexpected platform: " + platform);
    }
}
