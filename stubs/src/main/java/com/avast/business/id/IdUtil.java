// Stand-in for the platform's id library, which cannot be had here.
package com.avast.business.id;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;

/**
 * Ids are kept as the 16 bytes of a UUID. Their text is the UUID's; bytes of another length are
 * written as hex.
 */
public final class IdUtil {

    private IdUtil() {
    }

    public static String idAsString(ByteString id) {
        if (id == null) {
            return null;
        }
        if (id.size() != 16) {
            return Hex.encodeHexString(id.toByteArray());
        }
        ByteBuffer buffer = id.asReadOnlyByteBuffer();
        return new UUID(buffer.getLong(), buffer.getLong()).toString();
    }

    public static ByteString idAsByteString(UUID id) {
        return UUIDByteStringMapper.uuidToByteString(id);
    }
}
