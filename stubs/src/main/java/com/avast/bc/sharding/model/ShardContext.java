// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

/**
 * Names the shard that data of the current work lives in.
 */
public interface ShardContext<T> {

    ByteString getValueAsBytes();
}
