/*
 * Mutable request for the prepare step that carries the raw key, config, license and custom ini
 * bytes together with the product, installation, platform, installer and build tags and the
 * download scheme. Jackson can fill it through the no-arg constructor and setters, and the
 * all-args constructor serves code callers. Equality, hashing and toString compare and print the
 * byte arrays by content.
 */
package com.avast.avm.connector.cuckoo.model;

import com.avast.avm.connector.cuckoo.model.utils.Base64ToByteArrayJsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Arrays;
import java.util.Objects;

public class PrepareRequest {

    /**
     * Only two schemes exist; HTTP is the default when nothing sets one.
     */
    public enum DownloadScheme {HTTP, HTTPS}

    /**
     * The getters and setters hand out and keep these same array objects. A caller that edits an
     * array after setting it therefore changes this request, including its hashCode.
     */
    private byte[] publicKey;
    private byte[] configFile;
    private byte[] licenseFile;
    private ProductFamily productFamily;
    private InstallationType installationType;
    private PlatformType platform;
    private InstallerType installerType;
    /**
     * RELEASE is the default only for the no-arg path. The all-args constructor overwrites it,
     * even with null.
     */
    private Build buildType = Build.RELEASE;
    private byte[] customIniFile;
    /**
     * HTTP is likewise the default only for the no-arg path. Passing null to the all-args
     * constructor leaves no scheme set.
     */
    private DownloadScheme downloadScheme = DownloadScheme.HTTP;

    public PrepareRequest() {
    }

    /**
     * Assigns every argument as given, without null checks or copies.
     */
    public PrepareRequest(byte[] publicKey, byte[] configFile, byte[] licenseFile, ProductFamily productFamily,
                          InstallationType installationType, PlatformType platform, InstallerType installerType,
                          Build buildType, byte[] customIniFile,
                          DownloadScheme downloadScheme) {
        this.publicKey = publicKey;
        this.configFile = configFile;
        this.licenseFile = licenseFile;
        this.productFamily = productFamily;
        this.installationType = installationType;
        this.platform = platform;
        this.installerType = installerType;
        this.buildType = buildType;
        this.customIniFile = customIniFile;
        this.downloadScheme = downloadScheme;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getConfigFile() {
        return configFile;
    }

    public void setConfigFile(byte[] configFile) {
        this.configFile = configFile;
    }

    public byte[] getLicenseFile() {
        return licenseFile;
    }

    public void setLicenseFile(byte[] licenseFile) {
        this.licenseFile = licenseFile;
    }

    public ProductFamily getProductFamily() {
        return productFamily;
    }

    public void setProductFamily(ProductFamily productFamily) {
        this.productFamily = productFamily;
    }

    public InstallationType getInstallationType() {
        return installationType;
    }

    public void setInstallationType(InstallationType installationType) {
        this.installationType = installationType;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }

    public InstallerType getInstallerType() {
        return installerType;
    }

    public void setInstallerType(InstallerType installerType) {
        this.installerType = installerType;
    }

    public Build getBuildType() {
        return buildType;
    }

    public void setBuildType(Build buildType) {
        this.buildType = buildType;
    }

    public byte[] getCustomIniFile() {
        return customIniFile;
    }

    /**
     * Routes this field through Base64ToByteArrayJsonDeserializer, so an empty JSON string becomes
     * a zero-length array. The other byte[] fields use Jackson's default handling.
     */
    @JsonDeserialize(using = Base64ToByteArrayJsonDeserializer.class)
    public void setCustomIniFile(byte[] customIniFile) {
        this.customIniFile = customIniFile;
    }

    public DownloadScheme getDownloadScheme() {
        return downloadScheme;
    }

    public void setDownloadScheme(DownloadScheme downloadScheme) {
        this.downloadScheme = downloadScheme;
    }

    /**
     * Arrays.equals compares the byte arrays by content, so two requests built from distinct but
     * identical key arrays are equal. The enum field is compared with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrepareRequest that = (PrepareRequest) o;
        return Arrays.equals(publicKey, that.publicKey)
                && Arrays.equals(configFile, that.configFile)
                && Arrays.equals(licenseFile, that.licenseFile)
                && Objects.equals(productFamily, that.productFamily)
                && Objects.equals(installationType, that.installationType)
                && Objects.equals(platform, that.platform)
                && Objects.equals(installerType, that.installerType)
                && Objects.equals(buildType, that.buildType)
                && Arrays.equals(customIniFile, that.customIniFile)
                && downloadScheme == that.downloadScheme;
    }

    /**
     * Kept consistent with equals: the tag fields go through Objects.hash, and each array adds its
     * content hash as result = 31 * result + hash. Arrays with equal content therefore give equal
     * codes, and a null array contributes 0.
     */
    @Override
    public int hashCode() {
        int result = Objects.hash(productFamily, installationType, platform, installerType, buildType, downloadScheme);
        result = 31 * result + Arrays.hashCode(publicKey);
        result = 31 * result + Arrays.hashCode(configFile);
        result = 31 * result + Arrays.hashCode(licenseFile);
        result = 31 * result + Arrays.hashCode(customIniFile);
        return result;
    }

    /**
     * Arrays.toString prints every byte as a signed decimal, e.g. [1, -2, 3], so large config or
     * license files make this string very long.
     */
    @Override
    public String toString() {
        return "PrepareRequest{" +
                "publicKey=" + Arrays.toString(publicKey) +
                ", configFile=" + Arrays.toString(configFile) +
                ", licenseFile=" + Arrays.toString(licenseFile) +
                ", productFamily='" + productFamily + '\'' +
                ", installationType='" + installationType + '\'' +
                ", platform=" + platform +
                ", installerType=" + installerType +
                ", buildType=" + buildType +
                ", customIniFile=" + Arrays.toString(customIniFile) +
                ", downloadScheme=" + downloadScheme +
                '}';
    }
}
