/*
 * Sends one billing event per deducted invoice through the billing Feign client, and the
 * BillingMapper turns the invoice entity into the auth payload.
 */
package com.calnelor.phoenix.pim.billing;

import com.calnelor.phoenix.pim.client.BillingClient;
import com.calnelor.phoenix.pim.common.mapstuct.BillingMapper;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 计费: reports each deducted invoice to the billing system, once per message (eventId).
 */
@Service
public class BillingService extends BaseService {

    @Autowired
    BillingMapper billingMapper;

    @Autowired
    BillingClient billingClient;

    /**
     * Returns true only when the billing system answers Response.OK. Any exception, from the
     * mapping or from the remote call, is logged and turned into false, so the caller decides what
     * to do next.
     */
    public boolean pushDataEvent(PimInvoiceMainEntity entity, String messageId) {
        try {
            Map<String, Object> event = new HashMap<>();
            event.put("eventId", messageId);
            event.put("auth", billingMapper.toAuthDto(entity));
            Response response = billingClient.pushDataEvent(event);
            // A null response would throw here and end in the catch, which gives false.
            logger.info("推送计费事件,eventId:{},发票号码:{},结果:{}", messageId, entity.getInvoiceNo(), response.getCode());
            return Response.OK.equals(response.getCode());
        } catch (Exception e) {
            logger.error("推送计费事件异常,eventId:{}", messageId, e);
            return false;
        }
    }
}
