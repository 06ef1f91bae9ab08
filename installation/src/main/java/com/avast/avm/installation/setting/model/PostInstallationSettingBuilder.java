/*
 * Fluent builder for PostInstallationSetting, reached through PostInstallationSetting.newSetting()
 * because the constructor is package-private. The installation id is held here, and each option
 * setter forwards to an inner configuration builder. get() requires the id before it assembles the
 * result.
 */
package com.avast.avm.installation.setting.model;

import com.avast.avm.installation.download.model.AVFeature;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.business.assertion.StateAssertion;
import com.google.protobuf.ByteString;

import java.util.Collection;

public final class PostInstallationSettingBuilder {
    private AvInstallationId installationId;
    /**
     * No build-type setter forwards to this builder, so settings built here always have an empty
     * buildType().
     */
    private final InstallationSettingConfiguration.Builder configuration = InstallationSettingConfiguration.newConfiguration();

    PostInstallationSettingBuilder() {
    }

    public PostInstallationSettingBuilder installationId(final AvInstallationId installationId) {
        this.installationId = installationId;
        return this;
    }

    public PostInstallationSettingBuilder features(final Collection<AVFeature> features) {
        configuration.features(features);
        return this;
    }

    public PostInstallationSettingBuilder legacy(final Boolean isLegacy) {
        configuration.legacy(isLegacy);
        return this;
    }

    public PostInstallationSettingBuilder settingId(final ByteString id) {
        configuration.settingId(id);
        return this;
    }

    public PostInstallationSettingBuilder product(final ProductCode product) {
        configuration.product(product);
        return this;
    }

    public PostInstallationSetting get() {
        // Only the id is required; every configuration field may stay unset. A missing id is
        // reported under the name "Token".
        StateAssertion.mustNotBeNull(installationId, "Token");
        return new PostInstallationSetting(this.installationId, this.configuration.get());
    }
}
