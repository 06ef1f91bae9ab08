/*
 * Data access for account rows keyed by ByteString id: CRUD from CrudDao, plus lookups by id,
 * shard and company id that return an empty Optional when nothing matches.
 */
package com.avast.avm.account.dao;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface AccountDao extends CrudDao<ByteString, AccountRecord> {

    Optional<AccountRecord> getById(ByteString accountId);

    Optional<AccountRecord> getByShard(ByteString shard);

    Optional<AccountRecord> getByCompanyId(ByteString companyId);
}
