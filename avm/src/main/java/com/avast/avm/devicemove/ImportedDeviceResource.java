/*
 * Carries one device entry of an import request, bound from JSON by Jackson through the annotated
 * constructor and read back through plain getters, while toString builds a readable form with
 * Guava's helper. The fields are final, but the template set is kept as the very reference passed
 * in, so whoever holds that set can still change it.
 */
package com.avast.avm.devicemove;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Set;
import java.util.UUID;

public class ImportedDeviceResource {

    private final UUID id;
    private final String name;
    private final String antivirusGuid;
    private final Set<String> templateIdList;

    /**
     * Jackson matches each JSON property to the constructor parameter of the same name, and a
     * property missing from the JSON arrives as null.
     */
    @JsonCreator
    public ImportedDeviceResource(@JsonProperty("id") UUID id,
                                  @JsonProperty("name") String name,
                                  @JsonProperty("antivirusGuid") String antivirusGuid,
                                  @JsonProperty("templateIdList") Set<String> templateIdList) {
        this.id = id;
        this.name = name;
        this.antivirusGuid = antivirusGuid;
        this.templateIdList = templateIdList;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAntivirusGuid() {
        return antivirusGuid;
    }

    public Set<String> getTemplateIdList() {
        return templateIdList;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", id)
                .add("name", name)
                .add("antivirusGuid", antivirusGuid)
                .add("templateIdList", templateIdList)
                .toString();
    }

}
