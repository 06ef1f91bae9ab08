/*
 * Event recording that an account's device identifier changed from an old value to a new one, with
 * the account id held by the AvEvent base.
 */
package com.avast.avm.event;

public class AvDeviceChanged extends AvEvent  {

    private final String oldDeviceId;
    private final String newDeviceId;

    public AvDeviceChanged(String accountId, String oldDeviceId, String newDeviceId) {
        super(accountId);
        this.oldDeviceId = oldDeviceId;
        this.newDeviceId = newDeviceId;
    }

    public String getOldDeviceId() {
        return oldDeviceId;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

}
