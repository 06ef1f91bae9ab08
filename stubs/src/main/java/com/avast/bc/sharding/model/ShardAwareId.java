// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding.model;

import com.avast.business.id.IdUtil;
import com.google.protobuf.ByteString;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * An id together with the shard that holds it. Its bytes are the shard's 16 bytes then the id's
 * 16 bytes; their hex is the 64-character legacy token. Its text, the account key, is the shard
 * and the id as UUIDs joined by a colon.
 */
public final class ShardAwareId {

    private static final int PART_SIZE = 16;

    private final ByteString shard;
    private final ByteString id;

    private ShardAwareId(ByteString shard, ByteString id) {
        this.shard = shard;
        this.id = id;
    }

    public static ShardAwareId create(ByteString id, ShardContext<?> shardContext) {
        return new ShardAwareId(shardContext.getValueAsBytes(), id);
    }

    /**
     * Throws IllegalArgumentException unless the text is 64 hex characters.
     */
    public static ShardAwareId fromHexString(String hex) {
        if (hex == null || hex.length() != 4 * PART_SIZE) {
            throw new IllegalArgumentException("Not a shard-aware hex id: " + hex);
        }
        try {
            ByteString bytes = ByteString.copyFrom(Hex.decodeHex(hex));
            return new ShardAwareId(bytes.substring(0, PART_SIZE), bytes.substring(PART_SIZE));
        } catch (DecoderException e) {
            throw new IllegalArgumentException("Not a shard-aware hex id: " + hex, e);
        }
    }

    public ByteString getId() {
        return id;
    }

    public ByteString toByteString() {
        return shard.concat(id);
    }

    @Override
    public String toString() {
        return IdUtil.idAsString(shard) + ":" + IdUtil.idAsString(id);
    }
}
