/*
 * Holds immutable proxy settings: host, port, proxy type, authentication scheme and credentials,
 * built through a fluent Builder obtained from proxy(). The builder copies its fields into the
 * Proxy at get(), so a builder can be changed and reused without affecting proxies already built.
 * A Proxy with no hostname stands for a direct connection, as isNoProxy reports. Values left unset
 * on the builder keep Java defaults: port 0 and null type, authentication type and credentials.
 */
package com.avast.avm.installation.download.model;

import java.util.Objects;

public final class Proxy {

    private final String hostname;
    private final int port;
    private final Type type;
    private final AuthenticationType authenticationType;
    private final String username;
    private final String password;

    public enum Type {
        HTTP,
        SOCKS
    }

    public enum AuthenticationType {
        NONE,
        BASIC,
        NTLM
    }

    public static Proxy.Builder proxy() {
        return new Proxy.Builder();
    }

    private Proxy(Proxy.Builder builder) {
        this.hostname = builder.hostname;
        this.port = builder.port;
        this.type = builder.type;
        this.authenticationType = builder.authenticationType;
        this.username = builder.username;
        this.password = builder.password;
    }

    public boolean isNoProxy() {
        // Only the hostname decides this; port, type and credentials are ignored.
        return this.hostname == null;
    }

    public String host() {
        return this.hostname;
    }

    public int port() {
        return this.port;
    }

    public String portAsString() {
        // Gives the port as decimal text, e.g. 8080 gives "8080"; an unset port gives "0".
        return String.valueOf(port());
    }

    public Proxy.Type type() {
        return this.type;
    }

    public boolean hasAuthentication() {
        // Only NONE yields false. A null authentication type, left when the builder never set one,
        // yields true.
        return this.authenticationType != AuthenticationType.NONE;
    }

    public Proxy.AuthenticationType authenticationType() {
        return this.authenticationType;
    }

    public String user() {
        return this.username;
    }

    public String password() {
        return this.password;
    }

    /**
     * Compares hostname, port, type, authentication type, username and password.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Proxy)) {
            return false;
        }
        Proxy that = (Proxy) obj;
        if (!Objects.equals(this.hostname, that.hostname)) {
            return false;
        }

        // Objects.equals boxes both ints and compares their values.
        if (!Objects.equals(this.port, that.port)) {
            return false;
        }
        if (!Objects.equals(this.type, that.type)) {
            return false;
        }
        if (!Objects.equals(this.authenticationType, that.authenticationType)) {
            return false;
        }
        if (!Objects.equals(this.username, that.username)) {
            return false;
        }
        if (!Objects.equals(this.password, that.password)) {
            return false;
        }
        return true;
    }
    @Override
    public int hashCode() {
      // Mixes the same six fields as equals with 17 and 37, so equal proxies hash alike. Null
      // fields contribute a fixed value rather than throwing.
      int result = 17;
      result = 37 * result + Objects.hashCode(this.hostname);
      result = 37 * result + Objects.hashCode(this.port);
      result = 37 * result + Objects.hashCode(this.type);
      result = 37 * result + Objects.hashCode(this.authenticationType);
      result = 37 * result + Objects.hash(this.username);
      result = 37 * result + Objects.hash(this.password);
      return result;
    }

    @Override
    public String toString() {
        return "Proxy[" + this.authenticationType + ": " + this.username + ":" + this.password + "@" + this.hostname + ":" + this.port + "]";
    }

    /**
     * Fields start at Java defaults and can be set in any order; each setter returns the same
     * builder for chaining.
     */
    public static final class Builder {
        private String hostname;
        private int port;
        private Proxy.Type type;
        private Proxy.AuthenticationType authenticationType;
        private String username;
        private String password;

        /**
         * Package-private, so outside code gets a builder through Proxy.proxy().
         */
        Builder() {
        }

        public Proxy.Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Proxy.Builder port(int port) {
            this.port = port;
            return this;
        }

        public Proxy.Builder type(Proxy.Type type) {
            this.type = type;
            return this;
        }

        public Proxy.Builder authenticationType(Proxy.AuthenticationType authenticationType) {
            this.authenticationType = authenticationType;
            return this;
        }

        public Proxy.Builder username(String username) {
            this.username = username;
            return this;
        }

        public Proxy.Builder password(String password) {
            this.password = password;
            return this;
        }

        public Proxy get() {
            // Each call builds a new Proxy from the builder's current values.
            return new Proxy(this);
        }
    }
}
