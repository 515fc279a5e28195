/*
 * Runs one inbound invoice sync request under a Redis lock keyed by the invoice's code and number.
 * call() takes the lock and runs the subclass's handle(). Only when handle() returns true does it
 * build the follow-up through trigger() and hand it to the L2 pool, so the follow-up runs outside
 * the lock, after call() returns. Subclasses supply handle() and may override trigger(); both run
 * on the calling thread while the lock is held. The request entity is shared: handle() and the
 * error path write its status, and it goes to the run counter last.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The sync callables' pattern (that of PimSyncVerifyCallable): under the Redis lock on the invoice's
 * code and number, handle the request and, when it succeeds, queue the trigger on the L2 pool; the
 * request's run is counted in any case.
 */
public abstract class PimSyncLockCallable implements Callable<Boolean> {

    /**
     * Built from getClass(), so log lines carry the concrete subclass's name rather than this
     * abstract class's.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    protected final boolean isMakeUp;

    protected final PimInvoiceInReqEntity reqEntity;

    private final PimRedisUtil pimRedisUtil;

    protected final PimSyncCommonService pimSyncCommonService;

    protected PimSyncLockCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
    }

    /**
     * Does the request's own work while the lock is held; true lets call() queue the follow-up,
     * while false or an exception skips it.
     */
    protected abstract boolean handle();

    /**
     * What hands the synced invoice on; by default the distribution without extra headers.
     */
    protected Callable<Boolean> trigger(PimSyncOpType syncOpType) {
        // No match map, empty data type, task and customer strings, and zero verify values, so
        // PimSyncTriggerCallable.call() adds nothing to its empty header map.
        return new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(), pimSyncCommonService, reqEntity.getReqFrom(), null, "", "", "", 0L, 0, null);
    }

    @Override
    public Boolean call() {
        // Stays false when the lock isn't obtained, so such a run reports failure without touching
        // the entity's status.
        boolean isSuccess = false;
        // Requests for the same invoice code and number contend for this one key, while different
        // invoices use different keys.
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A fresh random value per run marks this run as the holder, and the same value is passed
        // to the release.
        String lockValue = UUID.randomUUID().toString();
        try {
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60 * 1000, 6, 5000)) {
                isSuccess = handle();
                if (isSuccess) {
                    // trigger() itself runs here, still under the lock; only the callable it
                    // returns runs later on the pool. The op type is looked up from the request's
                    // source, code and number after handle() has finished.
                    ThreadPoolManager.submitCustomL2(trigger(pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo())));
                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            // Covers failures from the lock call, handle(), getSyncOpType and trigger() alike, so
            // a run whose handle() succeeded still returns false here if building the follow-up
            // throws. StringUtils.left keeps the first 80 characters of the message; a null
            // message gives null, which the concatenation renders as the text null.
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + StringUtils.left(e.getMessage(), 80));
            reqEntity.setProcessStatus(2);
            isSuccess = false;
        } finally {
            // Runs on every path, including when the lock was never obtained, and the lock is
            // released before the run is counted.
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        return isSuccess;
    }
}
