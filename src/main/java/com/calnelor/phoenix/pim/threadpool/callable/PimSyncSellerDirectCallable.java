/*
 * Syncs a seller-direct request: handle() passes the request and the make-up flag to
 * PimSyncSellerDirectService while the base class holds the invoice lock, and the inherited
 * trigger() distributes the invoice with no extra headers.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerDirectService;

/**
 * 销方直连同步
 */
public class PimSyncSellerDirectCallable extends PimSyncLockCallable {

    private final MsPimInvoiceSyncSellerDirectRequest request;
    private final PimSyncSellerDirectService service;

    public PimSyncSellerDirectCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerDirectRequest request,
            PimSyncSellerDirectService service, PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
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
