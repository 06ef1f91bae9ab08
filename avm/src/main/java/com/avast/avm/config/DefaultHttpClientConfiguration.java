/*
 * Supplies one HTTP client's settings. The socket timeout is held per instance and is 30 seconds
 * unless set. The trust store path and password are read from the shared
 * GlobalTrustStoreHttpClientConfiguration on every call, so all instances see the same trust
 * store.
 */
package com.avast.avm.config;

import com.avast.bc.http.HttpClientConfiguration;

/**
 * Configuration of one HTTP client: the shared trust store and a socket timeout of its own.
 */
public class DefaultHttpClientConfiguration implements HttpClientConfiguration {

    /**
     * 30 * 1000 = 30000 milliseconds, which is 30 seconds.
     */
    private static final int DEFAULT_SOCKET_TIMEOUT_MILLIS = 30 * 1000;

    private final GlobalTrustStoreHttpClientConfiguration globalTrustStoreConfig;
    private int socketTimeoutMillis = DEFAULT_SOCKET_TIMEOUT_MILLIS;

    public DefaultHttpClientConfiguration(GlobalTrustStoreHttpClientConfiguration globalTrustStoreConfig) {
        this.globalTrustStoreConfig = globalTrustStoreConfig;
    }

    @Override
    public int getSocketTimeoutMillis() {
        return socketTimeoutMillis;
    }

    public void setSocketTimeoutMillis(int socketTimeoutMillis) {
        this.socketTimeoutMillis = socketTimeoutMillis;
    }

    @Override
    public String getTrustStorePath() {
        // Read on every call, not copied. It is null when no trust store path property is set.
        return globalTrustStoreConfig.getPath();
    }

    @Override
    public String getTrustStorePassword() {
        return globalTrustStoreConfig.getPassword();
    }
}
