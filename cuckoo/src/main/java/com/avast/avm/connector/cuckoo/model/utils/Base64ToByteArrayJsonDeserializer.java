/*
 * Jackson deserializer that turns a Base64 JSON string into raw bytes.
 */
package com.avast.avm.connector.cuckoo.model.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Base64;

public class Base64ToByteArrayJsonDeserializer extends JsonDeserializer<byte[]> {

    @Override
    public byte[] deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String v = p.getValueAsString();
        // A null or empty value yields a zero-length array instead of failing.
        if (v == null || v.isEmpty()) {
            return new byte[0];
        } else {
            // The basic decoder throws IllegalArgumentException on malformed input.
            return Base64.getDecoder().decode(v);
        }
    }
}
