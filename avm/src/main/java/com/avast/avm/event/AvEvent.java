/*
 * Common base for device events, holding the account id that each subclass must pass to this
 * constructor.
 */
package com.avast.avm.event;

public abstract class AvEvent {

    private final String accountId;

    protected AvEvent(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

}
