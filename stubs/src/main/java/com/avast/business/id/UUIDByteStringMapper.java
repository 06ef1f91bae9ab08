// Stand-in for the platform's id library, which cannot be had here.
package com.avast.business.id;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class UUIDByteStringMapper {

    private UUIDByteStringMapper() {
    }

    /**
     * The 16 bytes of the UUID, most significant half first.
     */
    public static ByteString uuidToByteString(UUID uuid) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return ByteString.copyFrom(buffer.array());
    }
}
