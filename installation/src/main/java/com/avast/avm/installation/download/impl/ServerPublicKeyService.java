/*
 * Holds the server's RSA public key as PEM text in UTF-8 bytes, converted once at construction
 * from the DER key in the security settings.
 */
package com.avast.avm.installation.download.impl;

import com.avast.bc.security.config.settings.SecuritySettings;
import com.avast.bc.security.encryption.RsaPublicKeyUtil;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ServerPublicKeyService {

    private final ByteString serverPublicKey;

    @Inject
    public ServerPublicKeyService(SecuritySettings securitySettings) {
        // The DER bytes are turned into PEM text here, so every later getServerPublicKey call
        // returns the same already-converted value.
        String serverPublicKeyPEM = new RsaPublicKeyUtil().derToPem(securitySettings.getPublicKey().toByteArray());
        serverPublicKey = ByteString.copyFromUtf8(serverPublicKeyPEM);
    }

    public ByteString getServerPublicKey() {
        return serverPublicKey;
    }
}
