/*
 * Holds the host, port and public key used to reach a server; they are checked once in the
 * constructor and immutable afterwards. server() joins host and port into one string, and equality
 * and hashing use all three values.
 */
package com.avast.avm.installation.download.model;

import com.avast.business.assertion.ArgumentAssertion;
import com.avast.business.id.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

public final class ServerConnection {

    private static final String GLOBAL_CLIENT_URL_PATTERN = "%s:%d";

    private final String host;
    private final int port;
    private final ByteString publicKey;

    public ServerConnection(String host, int port, ByteString publicKey) {
        // Host and key must be non-null and non-empty. Port must not be negative, so 0 is
        // accepted.
        ArgumentAssertion.mustNotBeNullOrEmpty(host, "Host");
        ArgumentAssertion.mustNotBeNegative(port, "Port");
        ArgumentAssertion.mustNotBeNullOrEmpty(publicKey, "Public key");
        this.host = host;
        this.port = port;
        this.publicKey = publicKey;
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String server() {
        // Fills "%s:%d" with host and port, e.g. host "srv1" and port 443 give "srv1:443".
        return String.format(GLOBAL_CLIENT_URL_PATTERN, host, port);
    }

    public ByteString publicKey() {
        return publicKey;
    }

    @Override
    public String toString() {
        return "ServerConnection[" + IdUtil.idAsString(publicKey) + "@" + host + ":" + port + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof; the class is final, so both behave the same.
        if (o == null || getClass() != o.getClass()) return false;
        ServerConnection that = (ServerConnection) o;
        return port == that.port && Objects.equal(host, that.host) && Objects.equal(publicKey, that.publicKey);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(host, port, publicKey);
    }
}
