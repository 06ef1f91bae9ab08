/*
 * Pairs an installation id with its configuration, as built by PostInstallationSettingBuilder via
 * newSetting() or passed straight to the constructor. The option getters delegate to the
 * configuration's Optionals. Equality and hashing use both parts.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.Optional;

public final class PostInstallationSetting {
    private final AvInstallationId installationId;
    private final InstallationSettingConfiguration configuration;

    public static PostInstallationSettingBuilder newSetting() {
        return new PostInstallationSettingBuilder();
    }

    public PostInstallationSetting(final AvInstallationId installationId,
                                   final InstallationSettingConfiguration configuration) {
        this.installationId = installationId;
        this.configuration = configuration;
    }

    public AvInstallationId installationId() {
        return installationId;
    }

    /**
     * The build type has no delegate here and is reachable only through configuration().
     */
    public Optional<Collection<AVFeature>> features() {
        return configuration.features();
    }

    public Optional<ByteString> settingId() {
        return configuration.settingId();
    }

    public Optional<Boolean> isLegacy() {
        return configuration.isLegacy();
    }

    public Optional<ProductCode> product() {
        return configuration.product();
    }

    public InstallationSettingConfiguration configuration() {
        return configuration;
    }

    @Override
    public String toString() {
        // AvInstallationId does not override toString, so the id appears as a default object
        // string, not as the token.
        return "PostInstallationSetting[" + this.installationId + "," + this.configuration + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof PostInstallationSetting)) return false;

        PostInstallationSetting that = (PostInstallationSetting) o;

        // Assumes both fields are non-null. The builder checks only the id, so a configuration
        // passed as null through the public constructor makes this throw.
        return this.configuration.equals(that.configuration) && this.installationId.equals(that.installationId);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // The id's hash depends only on its token string, so two ids with the same token but
        // different legacy flags hash and compare equal.
        result = result * 37 + this.installationId.hashCode();
        result = result * 37 + this.configuration.hashCode();

        return result;
    }
}
