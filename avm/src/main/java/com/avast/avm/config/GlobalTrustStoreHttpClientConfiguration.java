/*
 * Binds the properties http.trust-store.path and http.trust-store.password into one bean. Every
 * DefaultHttpClientConfiguration reads its trust store from this bean.
 */
package com.avast.avm.config;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * What every HTTP client of the service shares: the trust store, when one is set.
 */
@Named
@ConfigurationProperties(prefix = "http.trust-store")
public class GlobalTrustStoreHttpClientConfiguration {

    /**
     * Stays null when the property is not set, and DefaultHttpClientConfiguration passes that null
     * on unchanged.
     */
    private String path;
    private String password;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
