/*
 * Implements AccountDao on MyBatis. Each lookup runs a named select statement from the mapper
 * namespace that fetchNamespace returns. It passes one named parameter in an immutable map and
 * wraps the single row, or null, in an Optional. The CRUD operations come from
 * PlainAbstractCrudDao, which receives the record class, the MyBatis configuration, the DAO
 * manager and the transaction client.
 */
package com.avast.avm.account.dao;

import com.avast.business.persistence.mybatis.MyBatisConfiguration;
import com.avast.business.persistence.mybatis.dao.PlainAbstractCrudDao;
import com.avast.business.persistence.mybatis.dao.manager.DaoManager;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class AccountDaoImpl extends PlainAbstractCrudDao<ByteString, AccountRecord> implements AccountDao {

    /**
     * Statement ids of the mapper namespace returned by fetchNamespace().
     */
    private static final String SELECT_BY_ID = "selectById";
    private static final String SELECT_BY_SHARD = "selectByShard";
    private static final String SELECT_BY_COMPANY_ID = "selectByCompanyId";

    /**
     * Map keys that the mapper statements refer to by name. A key renamed here must also be
     * renamed in the mapper, or the statement gets no value for it.
     */
    private static final String PARAM_ID = "id";
    private static final String PARAM_SHARD = "shard";
    private static final String PARAM_COMPANY_ID = "companyId";

    @Inject
    public AccountDaoImpl(final MyBatisConfiguration myBatisConfiguration,
            final DaoManager<ByteString> daoManager, final TransactionClient transactionClient) {
        super(AccountRecord.class, myBatisConfiguration, daoManager, transactionClient);
    }

    @Override
    public Optional<AccountRecord> getById(final ByteString accountId) {
        // A null from selectOne, meaning no matching row, becomes an empty Optional.
        return Optional.ofNullable(getMyBatisDao().selectOne(SELECT_BY_ID, ImmutableMap.of(PARAM_ID, accountId)));
    }

    @Override
    public Optional<AccountRecord> getByShard(final ByteString shard) {
        return Optional.ofNullable(getMyBatisDao().selectOne(SELECT_BY_SHARD, ImmutableMap.of(PARAM_SHARD, shard)));
    }

    @Override
    public Optional<AccountRecord> getByCompanyId(final ByteString companyId) {
        // This is the lookup AvmAccountCompanyProvider uses to turn a company id into its account.
        return Optional.ofNullable(getMyBatisDao().selectOne(SELECT_BY_COMPANY_ID, ImmutableMap.of(PARAM_COMPANY_ID, companyId)));
    }

    @Override
    protected String fetchNamespace() {
        // The statement ids above are looked up under this namespace, so it must match the
        // namespace of the account mapper.
        return "com.avast.avm.account.dao.AccountMapper";
    }
}
