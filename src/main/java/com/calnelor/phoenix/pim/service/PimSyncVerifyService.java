/*
 * Stores invoices that come from national-tax verification (国税验真) and sends replies to the verify
 * reply queue. handle passes the request's main part and details to the inherited syncInvoice,
 * along with a callback that stamps the verified invoice id and the success verify status on the
 * entity. sendReplyMsg routes a response to RESP_VERIFY_QUEUE through the inherited sendReply.
 * checkVerifyMatch compares a stored invoice with verified data on the shared sync main fields.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 国税验真发票同步处理
 */
@Service
public class PimSyncVerifyService extends PimSyncBaseService {

    /**
     * Rolls back on any RuntimeException, so a failure inside syncInvoice or its callback leaves
     * none of this transaction's writes behind.
     */
    @Transactional(rollbackFor = RuntimeException.class)
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncVerifyRequest verifyRequest, boolean isMakeUp) {
        MsPimInvoiceSyncVerifyMain main = verifyRequest.getInvoiceMain();
        // The callback is applied by syncInvoice to the entity it passes in. It takes the tax
        // invoice id from the verified invoice id of this request's main part and marks the
        // verification as successful.
        return syncInvoice(reqEntity, main, verifyRequest.getInvoiceDetails(), "国税验真", isMakeUp, entity -> {
            entity.setTaxInvoiceId(main.getVeriInvoiceId());
            entity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        });
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        sendReply(RabbitMqQueues.RESP_VERIFY_QUEUE, syncResponse);
    }

    /**
     * Whether the stored invoice agrees with the verified data on the invoice fields the verification
     * gives: verifyMatch "1" or "0", and verifyDiffFields, the differing ones comma-joined.
     */
    public Map<String, Object> checkVerifyMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncVerifyMain verifyMain) {
        // The verified data is copied into an entity of the stored type, so both sides can be read
        // with the same property names through BeanWrapperImpl.
        PimInvoiceMainEntity verified = new PimInvoiceMainEntity();
        PimBeanUtil.copyProperties(verifyMain, verified, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
        BeanWrapperImpl stored = new BeanWrapperImpl(invoiceEntity);
        BeanWrapperImpl given = new BeanWrapperImpl(verified);
        // Field names are sorted, so verifyDiffFields lists them alphabetically. A field differs
        // only when the verified value is non-null, so a field the verification leaves empty is
        // never reported. BigDecimals compare by value, so 10.0 matches 10.00. A non-null verified
        // value against a null stored value differs through Objects.equals.
        String diff = PimCommonUtil.SYNC_COMM_FIELDS_MAIN.stream().map(PimFieldBean::getFieldName).sorted().filter(field -> {
            Object value = given.getPropertyValue(field);
            Object storedValue = stored.getPropertyValue(field);
            return value != null && (value instanceof BigDecimal && storedValue != null
                    ? ((BigDecimal) value).compareTo((BigDecimal) storedValue) != 0 : !Objects.equals(value, storedValue));
        }).collect(Collectors.joining(","));
        Map<String, Object> matchMap = new HashMap<>();
        // No differing field gives "1". For example, differing fields b and a give "0" with "a,b".
        matchMap.put("verifyMatch", diff.isEmpty() ? "1" : "0");
        matchMap.put("verifyDiffFields", diff);
        return matchMap;
    }
}
