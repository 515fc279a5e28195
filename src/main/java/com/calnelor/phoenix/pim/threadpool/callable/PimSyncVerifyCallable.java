/*
 * Runs one tax-bureau verification sync for a single invoice request on a worker thread,
 * serialised per invoice through a distributed lock in Redis. Inside the lock it passes the
 * request to the verify service. Only when that succeeds does it resolve the sync operation, build
 * a match map between the stored invoice and the verified data, and queue a trigger callable on
 * the L2 pool. In all cases the finally block releases the lock and updates the request's counter,
 * and failures are recorded on the request entity.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncVerifyService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PimSyncVerifyCallable implements Callable<Boolean> {


    private Logger logger = LoggerFactory.getLogger(PimSyncVerifyCallable.class);

    /**
     * 编制未编制
     */
    private boolean isMakeUp;
    /**
     * 同步信息参数对象
     */
    private PimInvoiceInReqEntity reqEntity;
    /**
     * 国税总局验证同步信息
     */
    private MsPimInvoiceSyncVerifyRequest verifyRequest;

    private PimSyncVerifyService pimSyncVerifyService;

    private PimRedisUtil pimRedisUtil;

    private PimSyncCommonService pimSyncCommonService;

    private String taskId;
    private String customerNo;

    private Integer verifyOrig;

    private Map<String, Object> headers;

    /**
     * Stores every argument as given; the services and Redis helper are shared beans, while call()
     * changes reqEntity when processing fails.
     */
    public PimSyncVerifyCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                                MsPimInvoiceSyncVerifyRequest verifyRequest,
                                                PimSyncVerifyService pimSyncVerifyService,
                                                PimRedisUtil pimRedisUtil,
                                                PimSyncCommonService pimSyncCommonService,
                                                String taskId,
                                                String customerNo,
                                                Integer verifyOrig,
                                                Map<String, Object> headers) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.verifyRequest = verifyRequest;
        this.pimSyncVerifyService = pimSyncVerifyService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.verifyOrig = verifyOrig;
        this.headers = headers;
    }

    public Boolean call() {
        // True only when handle() succeeds and the trigger is queued.
        boolean isSuccess = false;
        long startTime = System.currentTimeMillis();
        logger.info("通过线程池处理国税验真档同步信息执行开始,reqEntity:{}", reqEntity);
        //发票代码号码相同加锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A fresh random value per call is passed to both the acquire and the release, tying the
        // release to this call's attempt.
        String lockValue = UUID.randomUUID().toString();
        try {
            // When the lock cannot be obtained nothing is processed and false is returned, but the
            // finally block below still runs.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue,60*1000, 6, 5000)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                isSuccess = pimSyncVerifyService.handle(reqEntity, verifyRequest, isMakeUp);
                if(isSuccess) {
                    //触发后续处理
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    // Resolved only after handle() succeeds; its invoice entity feeds the match
                    // check and its op invoice id tells the trigger which invoice to work on.
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(), invoiceCode, invoiceNo);

                    Map<String, Object> matchMap = pimSyncVerifyService
                            .checkVerifyMatch(syncOpType.getInvoiceEntity(), verifyRequest.getInvoiceMain());
                    long veriUserId = verifyRequest.getInvoiceMain().getVeriUserId();
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "", taskId,
                            customerNo, veriUserId,verifyOrig, headers);
                    // The trigger's Boolean result is not read here, so call() reports only the
                    // verify outcome; submission happens while the lock is still held.
                    ThreadPoolManager.submitCustomL2(triggerCallable);

                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            String errorMsg = e.getMessage();
            // The message is cut to its first 80 characters, so a 200-character message leaves 80
            // in the remark; a null message is appended as the text null.
            if(errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            // Marks the request entity as failed.
            reqEntity.setProcessStatus(2);
            isSuccess = false;
        } finally {
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("分布式锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            // Runs once per call whether the verify succeeded, failed or never got the lock; it
            // follows the release, so an exception from the release would skip it.
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        logger.info("通过线程池处理国税验真档同步信息执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess,System.currentTimeMillis()-startTime);
        return isSuccess;
    }
}
