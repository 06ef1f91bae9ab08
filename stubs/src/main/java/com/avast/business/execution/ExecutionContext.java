// Stand-in for the platform's execution library, which cannot be had here.
package com.avast.business.execution;

/**
 * What is known of the request that the current work serves.
 */
public interface ExecutionContext {

    String getCorrelationId();

    String getRemoteAddress();
}
