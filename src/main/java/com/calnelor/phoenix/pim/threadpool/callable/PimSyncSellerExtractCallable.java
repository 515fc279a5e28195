/*
 * Syncs a seller-extract request: handle() passes the request and the make-up flag to
 * PimSyncSellerExtractService while the base class holds the invoice lock, and the inherited
 * trigger() distributes the invoice with no extra headers.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerExtractService;

/**
 * 销方抽取同步
 */
public class PimSyncSellerExtractCallable extends PimSyncLockCallable {

    private final MsPimInvoiceSyncSellerExtractRequest request;
    private final PimSyncSellerExtractService service;

    public PimSyncSellerExtractCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerExtractRequest request,
            PimSyncSellerExtractService service, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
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
