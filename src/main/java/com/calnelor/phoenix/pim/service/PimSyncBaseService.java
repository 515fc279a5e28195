package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;

/**
 * 发票同步处理基类: how a sync service sends its reply and records that it was sent
 * (PimSyncCommonService.commonDealReqReply calls both).
 */
public abstract class PimSyncBaseService {

    public abstract boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp);

    public abstract void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse);
}
