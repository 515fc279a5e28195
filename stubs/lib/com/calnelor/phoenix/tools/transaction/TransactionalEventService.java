/*
 * Stand-in for the company tools library's TransactionalEventService
 * (com.calnelor.phoenix.tools.transaction): runs a task in a new transaction after the current one
 * commits, on another thread (not at all on a rollback), or at once when no transaction is active.
 */
package com.calnelor.phoenix.tools.transaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

@Component
public class TransactionalEventService {

    private static final Logger log = LoggerFactory.getLogger(TransactionalEventService.class);

    private static final ExecutorService AFTER_COMMIT = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "tx-after-commit");
        thread.setDaemon(true);
        return thread;
    });

    private final TransactionTemplate newTx;

    public TransactionalEventService(PlatformTransactionManager transactionManager) {
        newTx = new TransactionTemplate(transactionManager);
        newTx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    }

    public void callNewAsyncTxAfterCommit(Runnable task) {
        Runnable inNewTx = () -> {
            try {
                newTx.execute(status -> {
                    task.run();
                    return null;
                });
            } catch (RuntimeException e) {
                log.error("transactional task failed", e);
            }
        };
        if (!TransactionSynchronizationManager.isSynchronizationActive()) {
            inNewTx.run();
            return;
        }
        TransactionSynchronizationManager.registerSynchronization(new TransactionSynchronizationAdapter() {
            @Override
            public void afterCommit() {
                AFTER_COMMIT.execute(inNewTx);
            }
        });
    }
}
