// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http;

import com.avast.bc.http.api.BcHttpClient;
import com.avast.business.exception.BusinessConsoleException;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.inject.Named;
import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;

/**
 * Builds Apache HTTP clients with the configured socket timeout, trusting the configured trust
 * store when a path is set.
 */
@Named
public class BcHttpClientFactory implements HttpClientFactory<BcHttpClient> {

    @Override
    public BcHttpClient create(HttpClientConfiguration configuration) {
        RequestConfig requestConfig = RequestConfig.custom()
                .setSocketTimeout(configuration.getSocketTimeoutMillis())
                .build();
        HttpClientBuilder builder = HttpClients.custom().setDefaultRequestConfig(requestConfig);
        if (configuration.getTrustStorePath() != null) {
            builder.setSSLContext(sslContext(configuration.getTrustStorePath(), configuration.getTrustStorePassword()));
        }
        return new BcHttpClient(builder.build());
    }

    /**
     * The store type (JKS or PKCS12) is read from the file itself.
     */
    private static SSLContext sslContext(String trustStorePath, String trustStorePassword) {
        char[] password = trustStorePassword == null ? null : trustStorePassword.toCharArray();
        try {
            KeyStore trustStore = KeyStore.getInstance(new File(trustStorePath), password);
            return SSLContexts.custom().loadTrustMaterial(trustStore, null).build();
        } catch (IOException | GeneralSecurityException e) {
            throw new BusinessConsoleException("Cannot load trust store " + trustStorePath, e);
        }
    }
}
