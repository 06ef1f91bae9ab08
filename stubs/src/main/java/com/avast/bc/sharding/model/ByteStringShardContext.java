// Stand-in for the platform's sharding library, which cannot be had here.
package com.avast.bc.sharding.model;

import com.google.protobuf.ByteString;

public final class ByteStringShardContext implements ShardContext<ByteString> {

    private final ByteString value;

    public ByteStringShardContext(ByteString value) {
        this.value = value;
    }

    @Override
    public ByteString getValueAsBytes() {
        return value;
    }
}
