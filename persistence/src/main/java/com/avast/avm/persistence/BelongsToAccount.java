/*
 * Lets code read and set the owning account id of any entity that implements this interface.
 */
package com.avast.avm.persistence;

import com.google.protobuf.ByteString;

/**
 * A stored entity owned by one account.
 */
public interface BelongsToAccount {

    ByteString getAccountId();

    void setAccountId(ByteString accountId);
}
