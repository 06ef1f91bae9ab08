/*
 * Event saying a device was migrated for an account, carrying the imported device's id as protobuf
 * bytes rather than text.
 */
package com.avast.avm.event;

import com.google.protobuf.ByteString;

public class AvMigratedEvent extends AvEvent {

    private final ByteString importedDeviceId;

    public AvMigratedEvent(String accountId, ByteString importedDeviceId) {
        super(accountId);
        this.importedDeviceId = importedDeviceId;
    }

    public ByteString getImportedDeviceId() {
        return importedDeviceId;
    }

}
