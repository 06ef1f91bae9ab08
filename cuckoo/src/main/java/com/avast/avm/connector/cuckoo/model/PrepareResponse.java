/*
 * Result of the prepare step that holds a download URL and an error description; either may be
 * null. Jackson omits a null field when writing JSON. Equality, hashing and toString cover both
 * fields.
 */
package com.avast.avm.connector.cuckoo.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

public class PrepareResponse {

    private String downloadUrl;
    private String errorDescription;

    public PrepareResponse() {
    }

    public PrepareResponse(String downloadUrl, String errorDescription) {
        this.downloadUrl = downloadUrl;
        this.errorDescription = errorDescription;
    }

    /**
     * NON_NULL on the getter leaves the downloadUrl key out of the JSON when it is null, so a pure
     * error response carries only errorDescription.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * For the same reason, a success response without an error has no errorDescription key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Two responses are equal when both fields match, null included.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrepareResponse that = (PrepareResponse) o;
        return Objects.equals(downloadUrl, that.downloadUrl) &&
                Objects.equals(errorDescription, that.errorDescription);
    }

    @Override
    public int hashCode() {
        return Objects.hash(downloadUrl, errorDescription);
    }

    @Override
    public String toString() {
        return "PrepareResponse{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", errorDescription='" + errorDescription + '\'' +
                '}';
    }
}
