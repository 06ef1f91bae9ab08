/*
 * Builds the request body for Cuckoo's prepare call. Callers fill a Builder with protobuf byte
 * strings and model values, and build() passes them to the PrepareRequest constructor, turning
 * each byte string into a plain byte array. Build type and download scheme start as RELEASE and
 * HTTP unless overridden, and every other field starts null. The class-level Jackson setting
 * leaves null properties out of the serialized JSON.
 */
package com.avast.avm.connector.cuckoo;

import com.avast.avm.connector.cuckoo.model.Build;
import com.avast.avm.connector.cuckoo.model.InstallationType;
import com.avast.avm.connector.cuckoo.model.InstallerType;
import com.avast.avm.connector.cuckoo.model.PlatformType;
import com.avast.avm.connector.cuckoo.model.PrepareRequest;
import com.avast.avm.connector.cuckoo.model.ProductFamily;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.protobuf.ByteString;

@JsonInclude(JsonInclude.Include.NON_NULL)
public final class CuckooPrepareRequest extends PrepareRequest {

    /**
     * Any byte string left unset stays null instead of becoming an empty array, so an omitted file
     * is absent from the JSON rather than sent empty.
     */
    public CuckooPrepareRequest(Builder builder) {
        super(
                builder.publicKey == null ? null : builder.publicKey.toByteArray(),
                builder.configFile == null ? null : builder.configFile.toByteArray(),
                builder.licenseFile == null ? null : builder.licenseFile.toByteArray(),
                builder.productFamily,
                builder.installationType,
                builder.platform,
                builder.installerType,
                builder.buildType,
                builder.customIniFile == null ? null : builder.customIniFile.toByteArray(),
                builder.downloadScheme
        );
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each with-method overwrites its field and returns the same instance for chaining. build()
     * reads the values as they are at that moment, so later setter calls do not change a request
     * already built.
     */
    public static class Builder {
        private ByteString publicKey;
        private ByteString configFile;
        private ByteString licenseFile;
        private ProductFamily productFamily;
        private InstallationType installationType;
        private PlatformType platform;
        private InstallerType installerType;
        /**
         * Used when the caller never sets a build type; passing null to withBuildType replaces it
         * with null.
         */
        private Build buildType = Build.RELEASE;
        private ByteString customIniFile;
        /**
         * Defaults to HTTP; the request mapper always overrides it with HTTPS.
         */
        private DownloadScheme downloadScheme = DownloadScheme.HTTP;

        /**
         * Private, so code outside this class obtains a builder through newBuilder().
         */
        private Builder() {
        }

        public Builder withPublicKey(ByteString publicKey) {
            this.publicKey = publicKey;
            return this;
        }

        public Builder withConfigFile(ByteString configFile) {
            this.configFile = configFile;
            return this;
        }

        public Builder withLicenseFile(ByteString licenseFile) {
            this.licenseFile = licenseFile;
            return this;
        }

        public Builder withProductFamily(ProductFamily productFamily) {
            this.productFamily = productFamily;
            return this;
        }

        public Builder withInstallationType(InstallationType installationType) {
            this.installationType = installationType;
            return this;
        }

        public Builder withPlatform(PlatformType platform) {
            this.platform = platform;
            return this;
        }

        public Builder withInstallerType(InstallerType installerType) {
            this.installerType = installerType;
            return this;
        }

        public Builder withBuildType(Build buildType) {
            this.buildType = buildType;
            return this;
        }

        public Builder withCustomIniFile(ByteString customIniFile) {
            this.customIniFile = customIniFile;
            return this;
        }

        public Builder withDownloadScheme(DownloadScheme downloadScheme) {
            this.downloadScheme = downloadScheme;
            return this;
        }

        public CuckooPrepareRequest build() {
            return new CuckooPrepareRequest(this);
        }
    }
}
