/*
 * Runs one national-tax auth sync request (国税底账同步) as a task built on PimSyncLockCallable. handle
 * passes the request entity, the auth request and the make-up flag to PimSyncAuthService. trigger
 * builds the follow-up task for an invoice the sync touched, and that task carries the message's
 * dataType, taskId and customerNo.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncAuthService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;

import java.util.concurrent.Callable;

/**
 * 国税底账同步: the distribution carries the message's dataType, taskId and customerNo.
 */
public class PimSyncAuthCallable extends PimSyncLockCallable {

    private final MsPimInvoiceSyncAuthRequest authRequest;
    private final PimSyncAuthService pimSyncAuthService;
    private final String dataType;
    private final String taskId;
    private final String customerNo;

    /**
     * isMakeUp, reqEntity and pimSyncCommonService are kept by the base class, and both overrides
     * read them back from there.
     */
    public PimSyncAuthCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncAuthRequest authRequest,
                               PimSyncAuthService pimSyncAuthService, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService,
                               String dataType, String taskId, String customerNo) {
        super(isMakeUp, reqEntity, pimRedisUtil, pimSyncCommonService);
        this.authRequest = authRequest;
        this.pimSyncAuthService = pimSyncAuthService;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
    }

    @Override
    protected boolean handle() {
        // Returns PimSyncAuthService's own result and catches nothing, so its exceptions reach the
        // base class.
        return pimSyncAuthService.handle(reqEntity, authRequest, isMakeUp);
    }

    @Override
    protected Callable<Boolean> trigger(PimSyncOpType syncOpType) {
        // Passes the operation's invoice id, the common service and the request's source. All
        // remaining arguments are fixed as null, 0L, 0 and null for every trigger built here.
        return new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(), pimSyncCommonService, reqEntity.getReqFrom(), null,
                dataType, taskId, customerNo, 0L, 0, null);
    }
}
