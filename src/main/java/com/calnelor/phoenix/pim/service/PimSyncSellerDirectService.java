/*
 * Handles a seller direct-connection sync inside a transaction. It passes the main data, the
 * request's item details and the label 销方直连 to the base class's syncInvoice. Replies go out on
 * this origin's own reply queue.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;

import java.util.Date;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 销方直连发票同步处理: the reply goes on pim.resp.sellerDirect.queue, after the request queue's name
 */
@Service
public class PimSyncSellerDirectService extends PimSyncBaseService {

    @Transactional(rollbackFor = RuntimeException.class)
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerDirectRequest request, boolean isMakeUp) {
        MsPimInvoiceSyncSellerDirectMain main = request.getInvoiceMain();
        // The epoch-millisecond response time becomes a Date only when present. A null stays null
        // instead of failing to unbox.
        return syncInvoice(reqEntity, main, request.getInvoiceDetails(), "销方直连", isMakeUp, entity ->
                entity.setRecogResponseTime(main.getRecogResponseTime() == null ? null : new Date(main.getRecogResponseTime())));
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        sendReply("pim.resp.sellerDirect.queue", syncResponse);
    }
}
