/*
 * An immutable pair of an optional correlation id and an optional remote address. The has methods
 * tell a usable value from a missing one, because the plain accessors may return null or an empty
 * string.
 */
package com.avast.avm.installation.download.model;

/**
 * What identifies the caller's request to the servers asked on its behalf. Either value may be
 * absent.
 */
public final class DiagnosticInfo {

    private final String correlationId;
    private final String remoteAddress;

    public DiagnosticInfo() {
        this(null, null);
    }

    public DiagnosticInfo(String correlationId, String remoteAddress) {
        this.correlationId = correlationId;
        this.remoteAddress = remoteAddress;
    }

    public boolean hasCorrelationId() {
        // Null and the empty string both count as absent.
        return correlationId != null && !correlationId.isEmpty();
    }

    public String correlationId() {
        return correlationId;
    }

    public boolean hasRemoteAddress() {
        return remoteAddress != null && !remoteAddress.isEmpty();
    }

    public String remoteAddress() {
        return remoteAddress;
    }
}
