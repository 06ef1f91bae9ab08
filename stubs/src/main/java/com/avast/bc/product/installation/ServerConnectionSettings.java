// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.installation;

import com.google.protobuf.ByteString;

/**
 * The server that an installed product connects to, and the server's public key.
 */
public final class ServerConnectionSettings {

    private final String serverHostName;
    private final int serverPort;
    private final ByteString publicKey;

    public ServerConnectionSettings(String serverHostName, int serverPort, ByteString publicKey) {
        this.serverHostName = serverHostName;
        this.serverPort = serverPort;
        this.publicKey = publicKey;
    }

    public String getServerHostName() {
        return serverHostName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public ByteString getPublicKey() {
        return publicKey;
    }
}
