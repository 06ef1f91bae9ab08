// Stand-in for the platform's HTTP library, which cannot be had here.
package com.avast.bc.http.api;

import com.google.protobuf.ByteString;

/**
 * Status and body of an answer.
 */
public class BcHttpResponse {

    private final int statusCode;
    private final ByteString payload;

    BcHttpResponse(int statusCode, byte[] payload) {
        this.statusCode = statusCode;
        this.payload = payload == null ? null : ByteString.copyFrom(payload);
    }

    /**
     * True for 200 to 299.
     */
    public boolean isStatusOK() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Null when the answer has no body.
     */
    public ByteString getPayload() {
        return payload;
    }
}
