/*
 * Resolves ids along the chain shard context, company group, company, account.
 * companyIdByShardContext reads the company group id from the current ShardExecutionContext held
 * by ExecutionEnvironment and asks CompanyService for that group's company.
 * avmAccountIdByCompanyId looks up the account row through AccountDao by company id. The company
 * id the first method returns is the kind of id the second takes. Both methods report a missing
 * link as a BusinessConsoleException with ENTITY_NOT_FOUND and never return null.
 */
package com.avast.avm.account;

import com.avast.avm.account.dao.AccountDao;
import com.avast.avm.account.dao.AccountRecord;
import com.avast.bc.company.CompanyService;
import com.avast.bc.company.model.Company;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContext;
import com.avast.business.id.IdUtil;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Links accounts to companies: the company of the current shard context (its company group) and
 * the account that a company owns.
 */
@Named
public class AvmAccountCompanyProvider {

    private final CompanyService companyService;
    private final AccountDao accountDao;

    @Inject
    public AvmAccountCompanyProvider(CompanyService companyService, AccountDao accountDao) {
        this.companyService = companyService;
        this.accountDao = accountDao;
    }

    /**
     * Throws BusinessConsoleException with ENTITY_NOT_FOUND outside a shard execution context or
     * when its company group has no company.
     */
    public ByteString companyIdByShardContext() {
        // The check comes first so that getExecutionContext is asked only once a shard context is
        // known to be present.
        if (!ExecutionEnvironment.isExecutionContext(ShardExecutionContext.class)) {
            throw new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                    "No shard context to find a company by");
        }
        // The shard context's value is taken as the raw bytes of the company group id.
        ByteString companyGroupId = ExecutionEnvironment.getExecutionContext(ShardExecutionContext.class)
                .getShardContext().getValueAsBytes();
        // getByCompanyGroup may return null, so its result is wrapped in Optional. A company that
        // is found maps to its id; no company becomes the exception, with the group id printed
        // through IdUtil.idAsString.
        return Optional.ofNullable(companyService.getByCompanyGroup(companyGroupId)).map(Company::getId)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                        "No company in company group [" + IdUtil.idAsString(companyGroupId) + "]"));
    }

    /**
     * Throws BusinessConsoleException with ENTITY_NOT_FOUND when the company owns no account.
     */
    public ByteString avmAccountIdByCompanyId(ByteString companyId) {
        // The DAO already returns an Optional, which is empty when no account row carries this
        // company id.
        return accountDao.getByCompanyId(companyId).map(AccountRecord::getId)
                .orElseThrow(() -> new BusinessConsoleException(BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND,
                        "No account of company [" + IdUtil.idAsString(companyId) + "]"));
    }
}
