/*
 * An immutable JSON answer holding one URL; Jackson builds it through the annotated constructor
 * from the "url" property.
 */
package com.avast.avm.connector.onprem;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Answer of the on-premise cloud with the URL of a static installation package.
 */
public class StaticInstallationPackageResponse {

    private final String url;

    @JsonCreator
    public StaticInstallationPackageResponse(@JsonProperty("url") String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
