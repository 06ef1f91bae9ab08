/*
 * Holds HTTP client settings for the cuckoo connector: it starts from the default configuration
 * built on the global trust-store settings, then fixes the socket timeout at 55 seconds.
 */
package com.avast.avm.connector.cuckoo.settings;

import com.avast.avm.config.DefaultHttpClientConfiguration;
import com.avast.avm.config.GlobalTrustStoreHttpClientConfiguration;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Spring binds properties under this prefix after the constructor runs, so matching keys are
 * applied on top of the constructor's values.
 */
@Named
@ConfigurationProperties(prefix = "connector.cuckoo.http")
public class CuckooHttpClientConfiguration extends DefaultHttpClientConfiguration {

    /**
     * 55 * 1000 = 55000 ms, i.e. 55 seconds.
     */
    private static final int SOCKET_TIMEOUT_MILLIS = 55 * 1000;

    @Inject
    CuckooHttpClientConfiguration(GlobalTrustStoreHttpClientConfiguration globalTrustStoreConfig) {
        // The base class is built from the shared trust-store settings.
        super(globalTrustStoreConfig);

        // Called after super() so that it replaces the base class's socket timeout.
        setSocketTimeoutMillis(SOCKET_TIMEOUT_MILLIS);
    }
}
