// Stand-in for the platform's persistence library, which cannot be had here.
package com.avast.business.persistence.mybatis.transaction;

import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Runs work in a Spring transaction, joining one that is already open.
 */
@Named
public class TransactionClient {

    private final TransactionTemplate transactionTemplate;

    @Inject
    public TransactionClient(PlatformTransactionManager transactionManager) {
        this.transactionTemplate = new TransactionTemplate(transactionManager);
    }

    public <T> T inTransaction(Supplier<T> work) {
        return transactionTemplate.execute(status -> work.get());
    }
}
