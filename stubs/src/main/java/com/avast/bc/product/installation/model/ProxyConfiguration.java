// Stand-in for the platform's product library, which cannot be had here.
package com.avast.bc.product.installation.model;

/**
 * The proxy that an installed product goes through.
 */
public final class ProxyConfiguration {

    private final int port;
    private final String host;
    private final ProxyType type;
    private final AuthorizationType authorizationType;
    private final String user;
    private final String password;

    public ProxyConfiguration(int port, String host, ProxyType type, AuthorizationType authorizationType, String user,
            String password) {
        this.port = port;
        this.host = host;
        this.type = type;
        this.authorizationType = authorizationType;
        this.user = user;
        this.password = password;
    }
}
