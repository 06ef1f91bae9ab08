/*
 * Holds the JSON body sent to ask the licensed on-premise cloud for a static installation package.
 * Values arrive typed through the Builder, which stores them as strings: the account origin
 * through its value(), the enums through name(). Objects cannot change once built, and
 * @JsonInclude(NON_NULL) leaves any null field out of the serialized JSON rather than writing
 * null. equals, hashCode and toString cover the same six fields.
 */
package com.avast.avm.connector.onprem;

import com.avast.avm.account.Account;
import com.avast.avm.installation.download.model.AvBuildType;
import com.avast.avm.installation.download.model.InstallerType;
import com.avast.avm.installation.download.model.PackageType;
import com.avast.avm.installation.download.model.Platform;
import com.avast.business.branding.Brand;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Request to obtain Static file for the Installation Package.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class StaticInstallationPackageRequest {

    @JsonProperty("origin")
    private final String origin;

    @JsonProperty("installerType")
    private final String installerType;

    @JsonProperty("productPlatform")
    private final String productPlatform;

    @JsonProperty("packageType")
    private final String packageType;

    @JsonProperty("brand")
    private final String brand;

    @JsonProperty("buildType")
    private final String buildType;

    /**
     * Reads the builder's fields once, so the builder can be changed or reused afterwards without
     * touching this object.
     */
    private StaticInstallationPackageRequest(Builder builder) {
        this.origin = builder.origin;
        this.installerType = builder.installerType;
        this.productPlatform = builder.productPlatform;
        this.packageType = builder.packageType;
        this.brand = builder.brand;
        this.buildType = builder.buildType;
    }

    public String getOrigin() {
        return origin;
    }

    public String getInstallerType() {
        return installerType;
    }

    public String getProductPlatform() {
        return productPlatform;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getBrand() {
        return brand;
    }

    public String getBuildType() {
        return buildType;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal requests hash alike.
        return Objects.hashCode(origin, installerType, productPlatform, packageType, brand, buildType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // An exact class match is required, so an instance of a subclass never equals an instance
        // of this class.
        if (obj == null || getClass() != obj.getClass()) return false;
        StaticInstallationPackageRequest other = (StaticInstallationPackageRequest) obj;
        return Objects.equal(this.origin, other.origin) &&
                Objects.equal(this.installerType, other.installerType) &&
                Objects.equal(this.productPlatform, other.productPlatform) &&
                Objects.equal(this.packageType, other.packageType) &&
                Objects.equal(this.brand, other.brand) &&
                Objects.equal(this.buildType, other.buildType);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("origin", origin)
            .add("installerType", installerType)
            .add("productPlatform", productPlatform)
            .add("packageType", packageType)
            .add("brand", brand)
            .add("buildType", buildType)
            .toString();
    }

    /**
     * Each call returns a fresh builder with every field null.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String origin;
        private String installerType;
        private String productPlatform;
        private String packageType;
        private String brand;
        private String buildType;

        /**
         * Private, so builder() is the only way to get a Builder.
         */
        private Builder() {
        }

        public StaticInstallationPackageRequest.Builder withOrigin(Account.Origin origin) {
            // A null origin stays null, and the origin key is then left out of the JSON; otherwise
            // value() supplies the string.
            this.origin = origin != null ? origin.value() : null;
            return this;
        }

        public StaticInstallationPackageRequest.Builder withInstallerType(InstallerType installerType) {
            // Enum setters store the constant's name(), so the JSON carries the constant name
            // exactly as declared, and renaming a constant changes what is sent.
            this.installerType = installerType != null ? installerType.name() : null;
            return this;
        }

        public StaticInstallationPackageRequest.Builder withProductPlatform(Platform productPlatform) {
            this.productPlatform = productPlatform != null ? productPlatform.name() : null;
            return this;
        }

        public StaticInstallationPackageRequest.Builder withPackageType(PackageType packageType) {
            this.packageType = packageType != null ? packageType.name() : null;
            return this;
        }

        public StaticInstallationPackageRequest.Builder withBrand(Brand brand) {
            this.brand = brand != null ? brand.name() : null;
            return this;
        }

        public StaticInstallationPackageRequest.Builder withBuildType(AvBuildType buildType) {
            this.buildType = buildType != null ? buildType.name() : null;
            return this;
        }

        /**
         * No field is required or checked: anything not set stays null and is omitted from the
         * JSON. Calling build again gives another independent request.
         */
        public StaticInstallationPackageRequest build() {
            return new StaticInstallationPackageRequest(this);
        }
    }
}
