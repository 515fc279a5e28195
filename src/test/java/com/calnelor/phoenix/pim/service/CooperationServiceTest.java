/*
 * Inserts an invoice, sends it with sendInvoiceToFundplan, then polls the high-priority bus queue
 * until a message whose businessNo attribute equals the invoice number arrives. It then checks the
 * message's event type, routing attributes and JSON body.
 */
package com.calnelor.phoenix.pim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sqs.model.Message;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.SyncTestSupport;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class CooperationServiceTest extends PimTestBase {
    @Autowired
    private CooperationService cooperationService;
    @Autowired
    private Environment env;

    @Test
    public void sendInvoiceToFundplanPutsTheInvoiceOnTheHighPriorityBus() throws Exception {
        Long id = rows.invoice("customer_no", "CUST9", "purchaser_group_id", 7L, "seller_group_id", 8L);
        // The first invoice made through rows gets the key plus index 0 as its number.
        String invoiceNo = rows.key() + "0";

        assertTrue(cooperationService.sendInvoiceToFundplan(id, "2024-03-15 10:00:00"));
        Message message = SyncTestSupport.receive(SyncTestSupport.sqs(env), "it-bus-priority-high",
                m -> m.getMessageAttributes().containsKey("businessNo") && invoiceNo.equals(m.getMessageAttributes().get("businessNo").getStringValue()));
        Map<String, String> attributes = message.getMessageAttributes().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getStringValue()));
        assertEquals("sendInvoiceToFundplan", attributes.get("eventType"));
        // The five attributes are joined into one string for a single comparison; platformNo 4 is
        // not among the columns inserted above.
        assertEquals("CUST9|4|7|8|2024-03-15 10:00:00", String.join("|", attributes.get("customerNo"), attributes.get("platformNo"),
                attributes.get("purchaserGroupId"), attributes.get("sellerGroupId"), attributes.get("salesbillCreateTime")));
        assertTrue(message.getBody().contains("\"invoiceNo\":\"" + invoiceNo + "\""));
    }
}
