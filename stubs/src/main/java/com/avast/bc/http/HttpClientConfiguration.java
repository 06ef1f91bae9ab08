// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http;

/**
 * What an HTTP client is built from.
 */
public interface HttpClientConfiguration {

    int getSocketTimeoutMillis();

    /**
     * Path of a JKS or PKCS12 trust store file; null when the JDK's default trust applies.
     */
    String getTrustStorePath();

    String getTrustStorePassword();
}
