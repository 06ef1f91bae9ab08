// Stand-in for the platform's licence library, which cannot be had here.
package com.avast.business.platform.license.model;

import com.google.protobuf.ByteString;

/**
 * The bytes of a licence file.
 */
public final class LicenseFileContent {

    private final ByteString bytes;

    public LicenseFileContent(ByteString bytes) {
        this.bytes = bytes;
    }

    public ByteString getBytes() {
        return bytes;
    }
}
