// Stand-in for the platform's security library, which cannot be had here.
package com.avast.bc.security.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public class RsaPublicKeyUtil {

    /**
     * PEM text of an RSA public key given as DER (X.509 SubjectPublicKeyInfo): Base64 in lines of
     * 64 characters between the BEGIN and END lines, each line ended by "\n". Bytes that are not
     * such a key throw IllegalArgumentException.
     */
    public String derToPem(byte[] der) {
        try {
            KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Not an RSA public key in DER form", e);
        }
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
        return "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n";
    }
}
