/*
 * Posts events to the remote host's /janus/events, which pushes them on to the program's connected
 * client. NOTIFY events are forwarded to a coordination queue only while the new-channel flag in
 * PimSettings is on; tests bind temporary queues to those routing keys and read the bodies.
 * TAXWARE events become a customs-payment form that the remote host records and the test reads
 * back. Numbers carry a random key so other runs' messages are passed over, and tearDown turns the
 * flag off again on the shared settings bean.
 */
package com.calnelor.phoenix.pim.sqs;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;

/**
 * Janus events posted to the message-centre stand-in, which pushes them to the program's client.
 */
public class JanusEventsTest extends PimTestBase {
    /**
     * Event name for seller invoice notices; the v3 name used in one test is not registered.
     */
    private static final String NOTIFY = "invoice_notify_eventv4";
    private static final String TAXWARE = "taxwareInvoiceDeElementPush";

    @Autowired
    private Environment env;
    @Autowired
    private PimSettings pimSettings;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;

    /**
     * Random per test instance; every invoice and payment number embeds it, which is how receive()
     * and customsPaymentSent() pick out this test's messages.
     */
    private final String key = "JN" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private final List<String> queues = new ArrayList<>();

    @After
    public void tearDown() {
        pimSettings.setEnableReceiveInvoiceNewChannel(false);
        queues.forEach(amqpAdmin::deleteQueue);
    }

    @Test
    public void forwardsEachOriginToItsCoordinationQueue() throws Exception {
        pimSettings.setEnableReceiveInvoiceNewChannel(true);
        String direct = bind(RabbitMqQueues.REQ_SELLER_DIRECT_COORDINATION_QUEUE);
        String manual = bind(RabbitMqQueues.REQ_SELLER_MANUAL_COORDINATION_QUEUE);
        // invoiceOrigin "0" is routed to the direct coordination queue and "2" to the manual one,
        // each with the matching reqFrom.
        post(NOTIFY, notify(key + "1", "0"));
        post(NOTIFY, notify(key + "2", "2"));

        Message message = receive(direct);
        JSONObject body = JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8));
        assertEquals(key + "1", body.getJSONObject("invoiceMain").getString("invoiceNo"));
        assertEquals(PimOriginEnum.SELLER_DIRECT.code(), body.getInteger("reqFrom"));
        // This header comes from header.others in post() and is carried onto the forwarded
        // message.
        assertEquals("1", message.getMessageProperties().getHeaders().get("imageUploadStatus"));
        body = JSON.parseObject(new String(receive(manual).getBody(), StandardCharsets.UTF_8));
        assertEquals(key + "2", body.getJSONObject("invoiceMain").getString("invoiceNo"));
        assertEquals(PimOriginEnum.SELLER_MANUAL.code(), body.getInteger("reqFrom"));
    }

    @Test
    public void forwardsNothingWhileTheNewChannelIsOffNorForAnUnregisteredEvent() throws Exception {
        String direct = bind(RabbitMqQueues.REQ_SELLER_DIRECT_COORDINATION_QUEUE);
        // Sent with the flag off, so it must not be forwarded.
        post(NOTIFY, notify(key + "1", "0"));
        // the client handles events in order: once the customs payment is out, the first event is done
        post(TAXWARE, customsPayment(key + "T"));
        customsPaymentSent(key + "T");
        pimSettings.setEnableReceiveInvoiceNewChannel(true);
        // Under the unregistered v3 name: ignored even with the flag on.
        post("invoice_notify_eventv3", notify(key + "2", "0"));
        post(NOTIFY, notify(key + "3", "0"));

        // receive() returns the first message containing key; as key + 1 and key + 2 were not
        // forwarded, key + 3 is the one found.
        JSONObject body = JSON.parseObject(new String(receive(direct).getBody(), StandardCharsets.UTF_8));
        assertEquals(key + "3", body.getJSONObject("invoiceMain").getString("invoiceNo"));
    }

    @Test
    public void sendsTheCustomsPaymentOnToTaxwareAsTheMappedForm() throws Exception {
        post(TAXWARE, customsPayment(key));

        // invoiceNo becomes customsPaymentNo, authTaxPeriod taxPeriod and authSyncStatus isCheck;
        // invoiceExtend's fields move up a level, appId is added, and purchaser fields are left
        // out.
        JSONObject expected = JSON.parseObject("{\"appId\":\"phoenix-pim-service\",\"customsPaymentNo\":\"" + key + "\","
                + "\"taxPeriod\":\"202403\",\"isCheck\":\"1\",\"manageStatus\":\"2\",\"ensureTime\":\"2024-03-16 09:30:00\","
                + "\"userName\":\"张三\",\"paperDrewDate\":\"20240301\",\"taxAmount\":\"12.34\",\"effectiveTaxAmount\":\"12.30\","
                + "\"checkTime\":\"2024-03-15 10:00:00\",\"authUse\":\"1\"}");
        // JSONObject equality compares the whole map, so any extra or missing field fails.
        assertEquals(expected, customsPaymentSent(key));
    }

    private String bind(String routingKey) {
        String queue = amqpAdmin.declareQueue().getName();
        queues.add(queue);
        amqpAdmin.declareBinding(new Binding(queue, Binding.DestinationType.QUEUE, "topicExchange", routingKey, Collections.emptyMap()));
        return queue;
    }

    /**
     * The first message of this test on the queue (others' messages are passed over).
     */
    private Message receive(String queue) throws Exception {
        return poll(() -> {
            // Messages without key are taken off the queue and dropped; null makes poll try again.
            Message message = rabbitTemplate.receive(queue);
            return message != null && new String(message.getBody(), StandardCharsets.UTF_8).contains(key) ? message : null;
        });
    }

    private JSONObject notify(String invoiceNo, String invoiceOrigin) {
        JSONObject invoiceMain = new JSONObject().fluentPut("invoiceNo", invoiceNo).fluentPut("invoiceOrigin", invoiceOrigin);
        return new JSONObject().fluentPut("invoiceMain", invoiceMain).fluentPut("invoiceDetails", new ArrayList<>());
    }

    private JSONObject customsPayment(String customsPaymentNo) {
        // purchaserTenantId 41 matches the tenant in the taxware path read back by
        // customsPaymentSent().
        return JSON.parseObject("{\"data\":{\"invoiceNo\":\"" + customsPaymentNo + "\",\"purchaserTenantId\":\"41\","
                + "\"purchaserTaxNo\":\"91310000MA1FL0TEST\",\"paperDrewDate\":\"20240301\",\"taxAmount\":\"12.34\","
                + "\"effectiveTaxAmount\":\"12.30\",\"authSyncStatus\":\"1\",\"authTaxPeriod\":\"202403\","
                + "\"checkTime\":\"2024-03-15 10:00:00\",\"authUse\":\"1\",\"invoiceExtend\":{\"manageStatus\":\"2\","
                + "\"ensureTime\":\"2024-03-16 09:30:00\",\"userName\":\"张三\"}}}");
    }

    /**
     * Posts the event until the stand-in has pushed it to a connected client.
     */
    private void post(String requestName, JSONObject payload) throws Exception {
        JSONObject header = new JSONObject().fluentPut("userId", 1).fluentPut("requestName", requestName)
                .fluentPut("others", new JSONObject().fluentPut("imageUploadStatus", "1"));
        // payload.obj holds the event body as a JSON string, not a nested object.
        JSONObject event = new JSONObject().fluentPut("customerNo", env.getProperty("xforce.janus.customerNo"))
                .fluentPut("header", header).fluentPut("payload", new JSONObject().fluentPut("obj", payload.toJSONString()));
        // Posting repeats until the reply counts at least one connected client, so an event is
        // only taken as sent once a client can receive it.
        poll(() -> new TestRestTemplate().postForObject(env.getProperty("remote.host") + "/janus/events", event, JSONObject.class)
                .getIntValue("clients") > 0);
    }

    private JSONObject customsPaymentSent(String customsPaymentNo) throws Exception {
        // Polls the remote host's record of forms received on tenant 41's customs-payments path
        // until one has this number.
        return poll(() -> JSON.parseArray(new TestRestTemplate().getForObject(env.getProperty("remote.host")
                + "/stand-in/received?path=/api/41/taxware/v1/customs-payments", String.class)).stream()
                .map(JSONObject.class::cast).filter(form -> customsPaymentNo.equals(form.getString("customsPaymentNo")))
                .findFirst().orElse(null));
    }
}
