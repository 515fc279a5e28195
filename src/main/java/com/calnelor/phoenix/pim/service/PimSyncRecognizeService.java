/*
 * Handles a recognition sync by delegating to the base class's syncInvoice inside a transaction.
 * It passes the recognition main data, no item details and the label 影像识别. Its callback sets the
 * recognizer's name as the update user on the entity it is given. Replies go on the recognition
 * reply queue through the base class's sendReply.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 影像识别发票同步处理 (validated by PimSyncRabbitService before it gets here)
 */
@Service
public class PimSyncRecognizeService extends PimSyncBaseService {

    @Transactional(rollbackFor = RuntimeException.class)
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest, boolean isMakeUp) {
        MsPimInvoiceSyncRecognizeMain main = recognizeRequest.getInvoiceMain();
        return syncInvoice(reqEntity, main, null, "影像识别", isMakeUp, entity -> entity.setUpdateUserName(main.getRecogUserName()));
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        sendReply(RabbitMqQueues.RESP_RECOGNIZE_QUEUE, syncResponse);
    }
}
