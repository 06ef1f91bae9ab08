/*
 * Wraps a batch import request: one installation token shared by a list of ImportedDeviceResource
 * entries, both filled by Jackson through the annotated constructor. The list is stored and
 * returned as the same reference, with no copy or null check, so an absent array in the JSON
 * leaves it null.
 */
package com.avast.avm.devicemove;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.List;

public class ImportedDevicesResource {

    private final String installationToken;
    private final List<ImportedDeviceResource> importedDeviceResources;

    @JsonCreator
    public ImportedDevicesResource(@JsonProperty("installationToken") String installationToken,
                                   @JsonProperty("importedDeviceResources") List<ImportedDeviceResource> importedDeviceResources) {
        this.installationToken = installationToken;
        this.importedDeviceResources = importedDeviceResources;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public List<ImportedDeviceResource> getImportedDeviceResources() {
        return importedDeviceResources;
    }

    /**
     * Nested entries print through their own toString.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("installationToken", installationToken)
                .add("importedDeviceResources", importedDeviceResources)
                .toString();
    }

}
