// Stand-in for the platform's security library, which cannot be had here.
package com.avast.bc.security.config.settings;

import com.google.protobuf.ByteString;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.inject.Named;

/**
 * Holds the server's RSA 2048 key pair, made afresh when the bean is created.
 */
@Named
public class SecuritySettings {

    private final ByteString publicKey;

    public SecuritySettings() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            this.publicKey = ByteString.copyFrom(generator.generateKeyPair().getPublic().getEncoded());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("RSA is not available", e);
        }
    }

    /**
     * DER of the public key (X.509 SubjectPublicKeyInfo).
     */
    public ByteString getPublicKey() {
        return publicKey;
    }
}
