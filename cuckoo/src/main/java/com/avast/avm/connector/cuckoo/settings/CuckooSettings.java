/*
 * Holds the two endpoint URLs bound from properties under the connector.cuckoo prefix, e.g.
 * connector.cuckoo.prepare-endpoint-url. @Named exposes it as an injectable bean.
 */
package com.avast.avm.connector.cuckoo.settings;

import javax.inject.Named;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "connector.cuckoo")
public class CuckooSettings {

    /**
     * NotEmpty rejects a null or zero-length value when these settings are validated.
     */
    @NotEmpty
    private String downloadEndpointUrl;

    @NotEmpty
    private String prepareEndpointUrl;

    public String getDownloadEndpointUrl() {
        return downloadEndpointUrl;
    }

    public void setDownloadEndpointUrl(String downloadEndpointUrl) {
        this.downloadEndpointUrl = downloadEndpointUrl;
    }

    public String getPrepareEndpointUrl() {
        return prepareEndpointUrl;
    }

    public void setPrepareEndpointUrl(String prepareEndpointUrl) {
        this.prepareEndpointUrl = prepareEndpointUrl;
    }
}
