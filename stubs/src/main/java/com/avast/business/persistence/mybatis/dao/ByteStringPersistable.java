// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.dao;

import com.google.protobuf.ByteString;

/**
 * A stored entity keyed by a ByteString id, with a version and a validity flag.
 */
public abstract class ByteStringPersistable {

    private ByteString id;
    private int version;
    private boolean valid = true;

    public abstract ByteStringPersistable copy();

    public ByteString getId() {
        return id;
    }

    public void setId(ByteString id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
