// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.sharding;

import java.util.UUID;

/**
 * An account key read from its text: the shard and the id as UUIDs joined by a colon, as
 * {@code com.avast.bc.sharding.model.ShardAwareId} writes it.
 */
public final class ShardAwareId {

    private final UUID shard;
    private final UUID id;

    private ShardAwareId(UUID shard, UUID id) {
        this.shard = shard;
        this.id = id;
    }

    /**
     * Throws IllegalArgumentException when the text is not two UUIDs joined by a colon.
     */
    public static ShardAwareId fromString(String text) {
        String[] parts = text.split(":", -1);
        if (parts.length != 2) {
            throw new IllegalArgumentException("Not a shard-aware id: " + text);
        }
        return new ShardAwareId(UUID.fromString(parts[0]), UUID.fromString(parts[1]));
    }

    @Override
    public String toString() {
        return shard + ":" + id;
    }
}
