// Stand-in for the licence server's client library, which cannot be had here.
package com.avast.bc.license.generator.model;

import com.google.protobuf.ByteString;

/**
 * A licence file that the licence server generated.
 */
public final class LicenseFileMetadata {

    private final ByteString compilation;

    public LicenseFileMetadata(ByteString compilation) {
        this.compilation = compilation;
    }

    /**
     * The bytes of the generated licence file.
     */
    public ByteString getCompilation() {
        return compilation;
    }
}
