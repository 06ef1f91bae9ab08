// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.sharding.config.settings;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

/**
 * The global shard, from the property sharding.global.shard-context.
 */
@Named
public class GlobalShardingBeanSettings {

    private final UUID shardContext;

    @Inject
    public GlobalShardingBeanSettings(@Value("${sharding.global.shard-context}") UUID shardContext) {
        this.shardContext = shardContext;
    }

    public UUID getShardContext() {
        return shardContext;
    }
}
