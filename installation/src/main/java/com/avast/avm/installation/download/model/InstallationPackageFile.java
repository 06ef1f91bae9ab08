/*
 * Describes one downloadable installation package: its URL, its package definition and the AV
 * configuration whose config file, custom ini, license and server public key it exposes as byte
 * strings. The accessors read straight through to the definition and configuration, and only the
 * three references are kept here. Equality and hashing use the same six values: the URL, the
 * definition and the four configuration byte strings. Two files with distinct configuration
 * objects but identical contents are therefore equal.
 */
package com.avast.avm.installation.download.model;

import com.avast.business.assertion.ArgumentAssertion;
import com.google.protobuf.ByteString;

import java.util.Objects;

public final class InstallationPackageFile {

    private final String url;
    private final InstallationPackageDefinition definition;
    private final AVConfiguration avConfig;

    /**
     * The URL must be non-null and non-empty, and the definition non-null. avConfig is stored
     * without a check, and every configuration accessor, equals and hashCode call through it.
     */
    public InstallationPackageFile(String url, InstallationPackageDefinition definition, AVConfiguration avConfig) {
        ArgumentAssertion.mustNotBeNullOrEmpty(url, "Installation package URL");
        ArgumentAssertion.mustNotBeNull(definition, "Installation package definition");
        this.url = url;
        this.definition = definition;
        this.avConfig = avConfig;
    }

    public String url() {
        return url;
    }

    public boolean isEmbedded() {
        return definition.isEmbedded();
    }

    public ByteString configIni() {
        return avConfig.configFile();
    }

    public ByteString publicKey() {
        // Reaches through avConfig to its server connection for the key.
        return avConfig.server().publicKey();
    }

    public ByteString customIni() {
        return avConfig.customIni();
    }

    public ByteString license() {
        return avConfig.license();
    }

    @Override
    public String toString() {
        return "InstallationPackageFile[" + this.url + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InstallationPackageFile)) {
            return false;
        }
        InstallationPackageFile that = (InstallationPackageFile) obj;
        // url and definition are non-null by the constructor, so they are compared directly. The
        // byte strings may be null and go through Objects.equals.
        if (!this.url.equals(that.url)) {
            return false;
        }
        if (!this.definition.equals(that.definition)) {
            return false;
        }
        if (!Objects.equals(configIni(), that.configIni())) {
            return false;
        }
        if (!Objects.equals(customIni(), that.customIni())) {
            return false;
        }
        if (!Objects.equals(publicKey(), that.publicKey())) {
            return false;
        }
        if (!Objects.equals(license(), that.license())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + this.url.hashCode();
        result = 37 * result + this.definition.hashCode();
        result = 37 * result + Objects.hashCode(configIni());
        result = 37 * result + Objects.hashCode(customIni());
        result = 37 * result + Objects.hashCode(publicKey());
        result = 37 * result + Objects.hashCode(license());
        return result;
    }
}
