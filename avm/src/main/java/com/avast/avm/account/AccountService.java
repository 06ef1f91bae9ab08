/*
 * Reads account records through AccountDao and converts them into Account values. get() looks an
 * account up by id. actual() and getDefaultPolicyIdOfCurrentAccount() look one up by the shard of
 * the current ShardExecutionContext. Both paths share the conversion in account(), which derives
 * the account key and the UUID from the record's id and shard.
 */
package com.avast.avm.account;

import com.avast.avm.account.dao.AccountDao;
import com.avast.avm.account.dao.AccountRecord;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.id.IdUtil;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Reads accounts from the account table. The account of the current shard context is the one
 * stored under that shard.
 */
@Named
public class AccountService {

    private final AccountDao accountDao;

    @Inject
    public AccountService(AccountDao accountDao) {
        this.accountDao = accountDao;
    }

    /**
     * Throws BusinessConsoleException with ENTITY_NOT_FOUND for an unknown account.
     */
    public Account get(ByteString accountId) {
        return accountDao.getById(accountId).map(this::account)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                        "No account [" + IdUtil.idAsString(accountId) + "]"));
    }

    /**
     * Goes through get(), so an unknown id throws the same ENTITY_NOT_FOUND exception.
     */
    public Account.Origin getCompanyOriginByAccountId(ByteString accountId) {
        return get(accountId).origin();
    }

    /**
     * Empty outside a shard execution context, or when no account is stored under its shard.
     */
    public Optional<Account> actual() {
        return actualRecord().map(this::account);
    }

    /**
     * Null when there is no current account or it has no default policy.
     */
    public ByteString getDefaultPolicyIdOfCurrentAccount() {
        return actualRecord().map(AccountRecord::getDefaultPolicyId).orElse(null);
    }

    private Optional<AccountRecord> actualRecord() {
        // Checked first so code running without a shard context, such as an anonymous caller, gets
        // an empty result instead of an error.
        if (!ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            return Optional.empty();
        }
        // The shard bytes are the lookup key. This assumes at most one account record per shard.
        ByteString shard = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                .getShardContext().getValueAsBytes();
        return accountDao.getByShard(shard);
    }

    private Account account(AccountRecord record) {
        // The account key is the string form of the record id combined with its shard, so the same
        // id in another shard yields a different key.
        String accountKey = ShardAwareId.create(record.getId(), new ByteStringShardContext(record.getShard())).toString();
        // The UUID is parsed from the id's text form; an id whose text isn't a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        UUID uuid = UUID.fromString(IdUtil.idAsString(record.getId()));
        return new Account(accountKey, uuid, record.getOrigin(), record.getApplication());
    }
}
