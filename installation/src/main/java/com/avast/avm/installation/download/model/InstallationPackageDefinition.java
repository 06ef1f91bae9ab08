/*
 * Describes one installation package to produce: platform, brand, package type, installer type,
 * silent flag, proxy, configuration type, build type and build tag. Instances are immutable and
 * are made through Builder. A builder comes either fresh from definePackage or pre-filled from an
 * existing definition by modify, and get finishes it. Equality, hashing and toString cover all
 * nine fields, so two definitions built from the same values are equal.
 */
package com.avast.avm.installation.download.model;

import com.avast.business.branding.Brand;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class InstallationPackageDefinition {

    public static Builder definePackage() {
        return new Builder();
    }

    private final Platform platform;
    private final Brand brand;
    private final PackageType packageType;
    private final InstallerType installerType;
    private final boolean isSilent;
    private final Proxy proxy;
    private final ConfigurationType configuration;
    private final AvBuildType buildType;
    private final String buildTag;

    private InstallationPackageDefinition(Builder builder) {
        this.platform = builder.platform;
        this.brand = builder.brand;
        this.packageType = builder.packageType;
        this.installerType = builder.installerType;
        this.isSilent = builder.silent;
        this.proxy = builder.proxy;
        this.configuration = builder.configuration;
        this.buildType = builder.buildType;
        this.buildTag = builder.buildTag;
    }

    public boolean isSilent() {
        return isSilent;
    }

    /**
     * A null proxy means no proxy, and getProxy then returns null.
     */
    public boolean hasProxy() {
        return proxy != null;
    }

    public Proxy getProxy() {
        return proxy;
    }

    /**
     * True only for EMBEDDED; an unset (null) configuration counts as not embedded.
     */
    public boolean isEmbedded() {
        return configuration == ConfigurationType.EMBEDDED;
    }

    public Platform getPlatform() {
        return platform;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public ConfigurationType getConfigurationType() {
        return configuration;
    }

    public AvBuildType getBuildType() {
        return buildType;
    }

    public String getBuildTag() {
        return buildTag;
    }

    public Brand getBrand() {
        return brand;
    }

    /**
     * Copies every field into a new builder, so setting a field on it and calling get yields a
     * changed copy while this definition stays as it is. A field added to this class must also be
     * copied here and added to equals, hashCode and toString.
     */
    public Builder modify() {
        Builder builder = new Builder();

        builder.platform = this.platform;
        builder.brand = this.brand;
        builder.packageType = this.packageType;
        builder.installerType = this.installerType;
        builder.silent = this.isSilent;
        builder.proxy = this.proxy;
        builder.configuration = this.configuration;
        builder.buildType = this.buildType;
        builder.buildTag = this.buildTag;

        return builder;
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal definitions hash alike.
        return Objects.hashCode(platform, brand, packageType, installerType, isSilent, proxy, configuration, buildType, buildTag);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        final InstallationPackageDefinition other = (InstallationPackageDefinition) obj;

        return Objects.equal(platform, other.platform)
                && Objects.equal(brand, other.brand)
                && Objects.equal(packageType, other.packageType)
                && Objects.equal(installerType, other.installerType)
                && Objects.equal(isSilent, other.isSilent)
                && Objects.equal(proxy, other.proxy)
                && Objects.equal(configuration, other.configuration)
                && Objects.equal(buildType, other.buildType)
                && Objects.equal(buildTag, other.buildTag);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("platform", platform)
                .add("brand", brand)
                .add("packageType", packageType)
                .add("installerType", installerType)
                .add("isSilent", isSilent)
                .add("proxy", proxy)
                .add("configuration", configuration)
                .add("buildType", buildType)
                .add("buildTag", buildTag)
                .toString();
    }

    public static final class Builder {

        private Platform platform;
        private Brand brand;
        private PackageType packageType;
        private InstallerType installerType;
        /**
         * Primitive, so a definition built without calling silent is not silent.
         */
        private boolean silent;
        private Proxy proxy;
        private ConfigurationType configuration;
        private AvBuildType buildType;
        private String buildTag;

        /**
         * Package-private, so code outside this package gets builders only through definePackage
         * or modify.
         */
        Builder() {
        }

        public Builder platform(Platform platform) {
            this.platform = platform;

            return this;
        }

        public Builder brand(Brand brand) {
            this.brand = brand;

            return this;
        }

        public Builder packageType(PackageType packageType) {
            this.packageType = packageType;

            return this;
        }

        public Builder installerType(InstallerType installerType) {
            this.installerType = installerType;

            return this;
        }

        /**
         * Takes a Boolean that is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public Builder silent(Boolean silent) {
            this.silent = silent;

            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;

            return this;
        }

        public Builder configuration(ConfigurationType configuration) {
            this.configuration = configuration;

            return this;
        }

        public Builder buildType(AvBuildType buildType) {
            this.buildType = buildType;

            return this;
        }

        public Builder buildTag(String buildTag) {
            this.buildTag = buildTag;

            return this;
        }

        /**
         * Each call returns a new definition from the current builder values; fields never set
         * stay null.
         */
        public InstallationPackageDefinition get() {
            return new InstallationPackageDefinition(this);
        }
    }
}
