/*
 * Checks that a resend request on the re-send routing key makes the listener publish the stored
 * invoice under the update-invoice-state key and record one send. The test binds its own queue to
 * topicExchange under that key, publishes {"id": ...} with header sendType 1, and polls the queue
 * until the message for its invoice arrives.
 */
package com.calnelor.phoenix.pim.rabbitmq;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.PimTestBase;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;

public class ResendInvoiceInfoListenerTest extends PimTestBase {
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;

    @Test
    public void resendsTheStoredInvoiceToTheSellerSide() throws Exception {
        Long id = rows.invoice("invoice_code", "RESEND", "purchaser_group_id", 41L, "invoice_orig", 2);
        // The number the resent message is expected to carry for this row.
        String invoiceNo = rows.key() + "0";
        // the seller side's queue
        String queue = amqpAdmin.declareQueue().getName();
        amqpAdmin.declareBinding(new Binding(queue, Binding.DestinationType.QUEUE, "topicExchange",
                RabbitMqQueues.UPDATE_INVOICE_STATE_INFO_QUEUE, Collections.emptyMap()));

        MessageProperties properties = new MessageProperties();
        // sendType 1 is the header value this resend path is tested with.
        properties.setHeader("sendType", 1);
        rabbitTemplate.send("topicExchange", RabbitMqQueues.RE_SEND_INVOICE_QUEUE,
                new Message(("{\"id\":" + id + "}").getBytes(StandardCharsets.UTF_8), properties));

        JSONObject sent = poll(() -> {
            Message message = rabbitTemplate.receive(queue);
            JSONObject invoice = message == null ? null : JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8));
            // Yields null when the queue is empty or the message is for another invoice, so those
            // messages are passed over.
            return invoice != null && invoiceNo.equals(invoice.getString("invoiceNo")) ? invoice : null;
        });
        assertEquals("RESEND", sent.getString("invoiceCode"));
        // sends reads the recorded sends for this invoice number through SyncTestSupport; exactly
        // one entry is expected.
        assertEquals(Collections.singletonList("1:1"), sends(rows.jdbc(), invoiceNo, 1));
        amqpAdmin.deleteQueue(queue);
    }
}
