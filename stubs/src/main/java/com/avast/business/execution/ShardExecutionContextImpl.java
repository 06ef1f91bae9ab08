// Stand-in for the platform's execution library, which cannot be had here.
package com.avast.business.execution;

import com.avast.bc.sharding.model.ShardContext;

import java.util.UUID;

/**
 * Work on behalf of one shard. Each context gets a correlation id of its own; it knows no remote
 * address.
 */
public class ShardExecutionContextImpl implements ShardExecutionContext {

    private final ShardContext<?> shardContext;
    private final String correlationId = UUID.randomUUID().toString();

    public ShardExecutionContextImpl(ShardContext<?> shardContext) {
        this.shardContext = shardContext;
    }

    @Override
    public ShardContext<?> getShardContext() {
        return shardContext;
    }

    @Override
    public String getCorrelationId() {
        return correlationId;
    }

    @Override
    public String getRemoteAddress() {
        return null;
    }
}
