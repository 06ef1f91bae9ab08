/*
 * A mutable row of the account table. It holds the id, version and validity inherited from
 * ByteStringPersistable, plus the shard, owning company, origin, application and default policy
 * id. copy() builds a new record field by field.
 */
package com.avast.avm.account.dao;

import com.avast.avm.account.Account;
import com.avast.business.persistence.mybatis.dao.ByteStringPersistable;
import com.avast.business.platform.account.Application;
import com.google.protobuf.ByteString;

/**
 * An account as stored in the account table. The id is the account's id.
 */
public final class AccountRecord extends ByteStringPersistable {

    /**
     * The value AccountDao.getByShard matches on.
     */
    private ByteString shard;
    /**
     * The owning company, matched by AccountDao.getByCompanyId.
     */
    private ByteString companyId;
    private Account.Origin origin;
    private Application application;
    private ByteString defaultPolicyId;

    /**
     * The copy is shallow: it shares the same object references as the original. Every field,
     * inherited ones included, must be listed here; a field added to the class but left out here
     * is null or default in every copy.
     */
    @Override
    public AccountRecord copy() {
        final AccountRecord result = new AccountRecord();

        result.setId(this.getId());
        result.setVersion(this.getVersion());
        result.setValid(this.isValid());

        result.setShard(this.getShard());
        result.setCompanyId(this.getCompanyId());
        result.setOrigin(this.getOrigin());
        result.setApplication(this.getApplication());
        result.setDefaultPolicyId(this.getDefaultPolicyId());

        return result;
    }

    public ByteString getShard() {
        return shard;
    }

    public void setShard(final ByteString shard) {
        this.shard = shard;
    }

    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(final ByteString companyId) {
        this.companyId = companyId;
    }

    public Account.Origin getOrigin() {
        return origin;
    }

    public void setOrigin(final Account.Origin origin) {
        this.origin = origin;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(final Application application) {
        this.application = application;
    }

    public ByteString getDefaultPolicyId() {
        return defaultPolicyId;
    }

    public void setDefaultPolicyId(final ByteString defaultPolicyId) {
        this.defaultPolicyId = defaultPolicyId;
    }
}
