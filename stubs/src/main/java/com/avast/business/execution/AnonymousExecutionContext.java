// Stand-in for the platform's execution library, which cannot be had here.
package com.avast.business.execution;

import java.util.UUID;

/**
 * Work for a caller that is not signed in, known only by its address.
 */
public class AnonymousExecutionContext implements ExecutionContext {

    private final String remoteAddress;
    private final String correlationId = UUID.randomUUID().toString();

    public AnonymousExecutionContext(String remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String getRemoteAddress() {
        return remoteAddress;
    }
}
