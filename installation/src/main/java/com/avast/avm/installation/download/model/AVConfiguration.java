/*
 * Holds the configuration parts handed to an installer: custom ini and config file compilations, a
 * license and a server connection. Instances are made only through Builder, which newInfo starts
 * and get finishes; any part left unset stays null. For the three byte parts, check the matching
 * has method first, because the accessor throws IllegalStateException when the part is absent.
 * server() returns the connection as stored, which may be null.
 */
package com.avast.avm.installation.download.model;

import com.google.protobuf.ByteString;

public final class AVConfiguration {

    public static Builder newInfo() {
        return new Builder();
    }

    /**
     * Null here means the part is absent, which is exactly what the matching has method tests.
     */
    private final ByteString customIniCompilation;
    private final ByteString configFileCompilation;
    private final ByteString license;
    private final ServerConnection serverConnection;

    private AVConfiguration(Builder builder) {
        this.customIniCompilation = builder.customIniCompilation;
        this.configFileCompilation = builder.configFileCompilation;
        this.license = builder.license;
        this.serverConnection = builder.serverConnection;
    }

    public boolean hasConfigFile() {
        return configFileCompilation != null;
    }

    public ByteString configFile() {
        if (configFileCompilation == null) {
            throw new IllegalStateException("Config file is not present");
        }

        return configFileCompilation;
    }

    public boolean hasCustomIni() {
        return customIniCompilation != null;
    }

    public ByteString customIni() {
        if (customIniCompilation == null) {
            throw new IllegalStateException("Custom ini is not present");
        }

        return customIniCompilation;
    }

    public boolean hasLicense() {
        return license != null;
    }

    public ByteString license() {
        if (license == null) {
            throw new IllegalStateException("License is not present.");
        }

        return license;
    }

    public ServerConnection server() {
        return serverConnection;
    }

    public static final class Builder {

        private ByteString customIniCompilation;
        private ByteString configFileCompilation;
        private ByteString license;
        private ServerConnection serverConnection;

        public Builder customIni(ByteString customIni) {
            this.customIniCompilation = customIni;

            return this;
        }

        public Builder configFile(ByteString configFile) {
            this.configFileCompilation = configFile;

            return this;
        }

        public Builder license(ByteString license) {
            this.license = license;

            return this;
        }

        /**
         * Sets the server connection that server() returns.
         */
        public Builder publicKey(ServerConnection serverConnection) {
            this.serverConnection = serverConnection;

            return this;
        }

        /**
         * Each call builds a new instance from the builder's current values, so one builder can
         * produce several configurations.
         */
        public AVConfiguration get() {
            return new AVConfiguration(this);
        }
    }

}
