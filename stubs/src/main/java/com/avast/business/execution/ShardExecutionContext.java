// Stand-in for the platform's execution library, which cannot be had here.
package com.avast.business.execution;

import com.avast.bc.sharding.model.ShardContext;

public interface ShardExecutionContext extends ExecutionContext {

    ShardContext<?> getShardContext();
}
