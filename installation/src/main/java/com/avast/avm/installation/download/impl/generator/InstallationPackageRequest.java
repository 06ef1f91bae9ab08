/*
 * Immutable bundle of a package definition, its AV configuration and the post-installation
 * setting, assembled with a mutable Builder. The builder copies its current fields into a new
 * request on each get(). Any field never set stays null, because neither the builder nor the
 * constructor checks for missing values.
 */
package com.avast.avm.installation.download.impl.generator;

import com.avast.avm.installation.download.model.AVConfiguration;
import com.avast.avm.installation.download.model.InstallationPackageDefinition;
import com.avast.avm.installation.setting.model.PostInstallationSetting;

/**
 * Contains all necessary information needed for installation package generation.
 */
public final class InstallationPackageRequest {

    private final InstallationPackageDefinition definition;
    private final PostInstallationSetting installationSetting;
    private final AVConfiguration avConfig;

    /**
     * Factory for InstallationPackageRequest
     *
     * @return Builder
     */
    public static Builder newRequest() {
        return new Builder();
    }


    /**
     * Reads the builder's fields once; changing the builder afterwards does not affect a request
     * already created.
     */
    private InstallationPackageRequest(Builder builder) {
        definition = builder.definition;
        avConfig = builder.avConfig;
        installationSetting = builder.setting;
    }

    /**
     * Get the description of installation package.
     *
     * @return InstallationPackageDefinition
     */
    public InstallationPackageDefinition definition() {
        return definition;
    }

    /**
     * Get the AV configuration.
     *
     * @return AVConfiguration
     */
    public AVConfiguration avConfiguration() {
        return avConfig;
    }

    /**
     * Get the post-installation setting.
     *
     * @return PostInstallationSetting
     */
    public PostInstallationSetting installationSetting() {
        return installationSetting;
    }

    /**
     * Helper factory to create InstallationPackageRequest
     */
    public static final class Builder {
        private InstallationPackageDefinition definition;
        private AVConfiguration avConfig;
        private PostInstallationSetting setting;

        public Builder definition(InstallationPackageDefinition definition) {
            this.definition = definition;
            return this;
        }

        public Builder avConfiguration(AVConfiguration config) {
            this.avConfig = config;
            return this;
        }

        /**
         * The value set here becomes the request's installationSetting().
         */
        public Builder postInstallatonSetting(PostInstallationSetting setting) {
            this.setting = setting;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate request snapshot of the values
         * set so far.
         */
        public InstallationPackageRequest get() {
            return new InstallationPackageRequest(this);
        }
    }
}
