/*
 * Shared base for the template compilers that turns a proxy's type and authentication type into
 * integer codes for generated files. HTTP gives 0 and SOCKS gives 4; no authentication gives 0,
 * BASIC gives 1 and NTLM gives 8. Any other value throws IllegalStateException.
 */
package com.avast.avm.installation.download.impl;

import com.avast.avm.installation.download.model.Proxy;

abstract class Compiler {

    int proxyType(Proxy proxy) {
        switch (proxy.type()) {
            case HTTP:
                return 0;
            case SOCKS:
                return 4;
            default:
                throw new IllegalStateException("Unsupported proxy type: " + proxy.type());
        }
    }

    int proxyAuthenticationType(Proxy proxy) {
        switch (proxy.authenticationType()) {
            case NONE:
                return 0;
            case NTLM:
                return 8;
            case BASIC:
                return 1;
            default:
                throw new IllegalStateException("Unsupported type of proxy authentication: " + proxy.authenticationType());
        }
    }
}
