/*
 * Syncs a seller-manual request: handle() passes the request and the make-up flag to
 * PimSyncSellerManualService while the base class holds the invoice lock, and the inherited
 * trigger() distributes the invoice with no extra headers.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerManualService;

/**
 * 销方回填同步
 */
public class PimSyncSellerManualCallable extends PimSyncLockCallable {

    private final MsPimInvoiceSyncSellerManualRequest request;
    private final PimSyncSellerManualService service;

    public PimSyncSellerManualCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerManualRequest request,
            PimSyncSellerManualService service, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
        super(isMakeUp, reqEntity, pimRedisUtil, pimSyncCommonService);
        this.request = request;
        this.service = service;
    }

    @Override
    protected boolean handle() {
        // Its boolean decides whether the base class queues the follow-up distribution.
        return service.handle(reqEntity, request, isMakeUp);
    }
}
