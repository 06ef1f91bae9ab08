/*
 * Binds server-client.global.host and server-client.global.port through Spring Boot's nested
 * property binding onto the Endpoint that getGlobal returns.
 */
package com.avast.avm.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Where the installed clients reach this server: its public host and port.
 */
@Named
@ConfigurationProperties(prefix = "server-client")
public class ServerClientSettings {

    /**
     * Final and created here, so Spring Boot binds into this existing object through the Endpoint
     * setters, and no setter for global is needed.
     */
    private final Endpoint global = new Endpoint();

    public Endpoint getGlobal() {
        return global;
    }

    public static class Endpoint {

        private String host;
        /**
         * Stays 0 when the property is not set.
         */
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
