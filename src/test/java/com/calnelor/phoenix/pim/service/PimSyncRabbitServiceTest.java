/*
 * Drives the sync listeners end to end: each test publishes a JSON body, with headers, to
 * topicExchange under a request queue's routing key, then checks the replies, the pim_invoice_*
 * rows, the SQS messages and the pushed images that follow. setUp takes a row-key prefix and
 * declares a fresh reply queue bound to pim.resp.#. Every invoice number is that prefix plus a
 * suffix, so tearDown can remove a test's rows with one LIKE pattern. The listeners reply before
 * they commit, so row checks go through eventually, which polls until the value matches. A test
 * that triggers distribution sets sends, and tearDown waits for that many send-log rows before
 * deleting.
 */
package com.calnelor.phoenix.pim.service;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static com.calnelor.phoenix.pim.SyncTestSupport.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.Message;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.SyncTestSupport;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.sqs.SQSQueues;
import com.calnelor.phoenix.pim.threadpool.callable.PimSyncVerifyCallable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.client.RestTemplate;

/**
 * The sync listeners of PimSyncRabbitService, through RabbitMQ: the rows they leave, their replies on
 * pim.resp.*, the SQS events and what the stand-ins received.
 */
public class PimSyncRabbitServiceTest extends PimTestBase {
    /**
     * Purchaser tax number every builder sends; the recognize test expects it to pass the tenant
     * check, unlike SELLER_TAX_NO.
     */
    private static final String TENANT_TAX_NO = "91310000000000041X";
    private static final String SELLER_TAX_NO = "91310000000000042Y";
    /**
     * Seeded from the clock times 1000, so ids of one run stay clear of an earlier run's. Each
     * builder call takes the next value, so resending the same JSONObject is the only way to
     * repeat a msgId.
     */
    private static final AtomicLong MSG_IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;
    @Autowired
    private Environment env;
    @Autowired
    private PimRedisUtil pimRedisUtil;
    @Autowired
    private PimSyncVerifyService pimSyncVerifyService;
    @Autowired
    private PimSyncCommonService pimSyncCommonService;

    /**
     * Prefix from rows.key(); this test's invoice numbers are it plus "0" to "6", which tearDown's
     * LIKE pattern relies on.
     */
    private String key;
    private String replies;
    /** the sends the test's syncs make, waited for before the clean-up */
    private int sends;
    /**
     * Every reply drained from the queue so far; keeping them here means a reply read while
     * waiting for another is still found later.
     */
    private final List<JSONObject> received = new ArrayList<>();

    @Before
    public void setUp() {
        key = rows.key();
        // An argument-less declareQueue() makes a broker-named, exclusive, auto-delete queue, so
        // no name has to be chosen per test.
        replies = amqpAdmin.declareQueue().getName();
        // The # pattern catches every pim.resp.* reply for any invoice, so reply() must filter by
        // number and message.
        amqpAdmin.declareBinding(new Binding(replies, Binding.DestinationType.QUEUE, "topicExchange", "pim.resp.#", Collections.emptyMap()));
    }

    @After
    public void tearDown() throws Exception {
        amqpAdmin.deleteQueue(replies);
        String like = key + "%";
        // With sends left at 0 this holds at once; otherwise it waits until that many send-log
        // rows exist for the test's invoices, so the asynchronous sends are done before their
        // invoices go.
        poll(() -> rows.jdbc().queryForObject("select count(*) from p_invoice_send_log where invoice_no like ?", Integer.class, like) >= sends);
        String ids = "(select id from pim_invoice_main where invoice_no like ?)";
        // Tags and history find their rows through pim_invoice_main ids, so those deletes run
        // first and the main table is cleared last; each statement takes the LIKE pattern as its
        // only parameter.
        for (String sql : Arrays.asList("delete from pim_invoice_business_tag where invoice_id in " + ids,
                "delete from pim_invoice_history where invoice_id in " + ids, "delete from pim_invoice_item where invoice_no like ?",
                "delete from pim_invoice_in_req where invoice_no like ?", "delete from pim_invoice_in_resp where invoice_no like ?",
                "delete from pim_invoice_main where invoice_no like ?")) {
            rows.jdbc().update(sql, like);
        }
    }

    @Test
    public void recognizeInsertsThenUpdatesTheInvoiceAndItsTags() throws Exception {
        String no = key + "1";
        // A first recognize for a number is answered twice, on receipt and on insert, both with
        // code 1.
        publish("pim.req.recognize.queue", recognize(no, "RECOG", "113.00", "办公,差旅"), "recogDataSource", "0");
        assertEquals(1, reply(no, "影像识别信息接收成功").getIntValue("code"));
        assertEquals(1, reply(no, "影像识别信息新增成功").getIntValue("code"));
        // concat_ws yields invoice_orig 1, the amount at the column's six decimals, status 1, the
        // tag string as sent and recogUserName saved as creator.
        eventually("1|113.000000|1|办公,差旅|ocr", () -> invoice(no, "invoice_orig, amount_with_tax, status, business_tag, create_user_name"));
        // tags() returns rows in id order, so the comma-separated tags come back in the order they
        // were sent.
        eventually(Arrays.asList("办公", "差旅"), () -> tags(no));

        // recognize() draws a new msgId, so this is a second message for the same number and takes
        // the update path; its one tag replaces both stored ones.
        publish("pim.req.recognize.queue", recognize(no, "RECOG", "226.00", "办公"), "recogDataSource", "0");
        reply(no, "影像识别信息更新成功");
        eventually("226.000000|办公", () -> invoice(no, "amount_with_tax, business_tag"));
        eventually(Collections.singletonList("办公"), () -> tags(no));
        // distributed to the seller, integration and cooperation sides, once per sync
        assertEquals(Arrays.asList("1:1", "1:1", "2:1", "2:1", "3:1", "3:1"), SyncTestSupport.sends(rows.jdbc(), no, 6));
    }

    @Test
    public void recognizeKeepsOneRequestRowPerMessageIdAndChecksTheTenant() throws Exception {
        // tearDown waits for nine send-log rows across this test's invoices.
        sends = 9;
        String no = key + "1";
        JSONObject request = recognize(no, "RECOG", "10", null);
        // Row count and highest current_num, e.g. "1|2" for one request row delivered twice.
        String run = "select concat(count(*), '|', max(current_num)) from pim_invoice_in_req where invoice_no = ?";
        publish("pim.req.recognize.queue", request, "recogDataSource", "1");
        eventually("1|1", () -> rows.jdbc().queryForObject(run, String.class, no));
        // Same JSONObject, so same msgId: the request row stays single and only its current_num
        // goes from 1 to 2.
        publish("pim.req.recognize.queue", request, "recogDataSource", "1");
        eventually("1|2", () -> rows.jdbc().queryForObject(run, String.class, no));
        assertEquals(1, count("pim_invoice_main", no));

        // a tax number outside the tenant's companies: saved, then left unprocessed
        String other = key + "2";
        JSONObject foreign = recognize(other, "RECOG", "10", null);
        foreign.getJSONObject("invoiceMain").put("purchaserTaxNo", SELLER_TAX_NO);
        publish("pim.req.recognize.queue", foreign, "recogDataSource", "1");
        // A valid request sent after the foreign one; waiting for its row gives the foreign one
        // time to be handled before it is checked.
        publish("pim.req.recognize.queue", recognize(key + "3", "RECOG", "10", null), "recogDataSource", "1");
        eventually("1", () -> invoice(key + "3", "status"));
        // Replacing count(*) turns the query into process_status and max(current_num); "0|0" means
        // the foreign request was saved but never processed.
        assertEquals("0|0", rows.jdbc().queryForObject(run.replace("count(*)", "process_status"), String.class, other));
        assertEquals(0, count("pim_invoice_main", other));
    }

    @Test
    public void requestsThatFailValidationAreAnsweredAndNotStored() throws Exception {
        String no = key + "1";
        // No headers here; the empty invoice code is rejected with code 0 and nothing is stored.
        publish("pim.req.recognize.queue", recognize(no, "", "10", null));
        assertEquals(0, reply(no, "消息校验失败:发票代码为空").getIntValue("code"));

        String authNo = key + "2";
        publish("pim.req.auth.queue", auth(authNo, "AUTHV", "1x.00"));
        assertEquals(0, reply(authNo, "消息校验失败:金额格式错误").getIntValue("code"));
        // The rejected auth request's own row still ends with process_status 2.
        eventually(2, () -> rows.jdbc().queryForObject("select process_status from pim_invoice_in_req where invoice_no = ?", Integer.class, authNo));
        assertEquals(0, count("pim_invoice_main", no) + count("pim_invoice_main", authNo));
    }

    @Test
    public void authInsertsThenUpdatesTheInvoiceAndItsItems() throws Exception {
        sends = 6;
        String no = key + "1";
        // Correlated subquery counting the invoice's item rows, passed to invoice() as one more
        // column.
        String items = "(select count(*) from pim_invoice_item i where i.invoice_id = pim_invoice_main.id)";
        // dataType, taskId and customerNo headers reappear as attributes of the SQS send message,
        // checked below with reqFrom 2 from the body.
        publish("pim.req.auth.queue", auth(no, "AUTH", "113.00"), "dataType", "1", "taskId", "T" + no, "customerNo", "C41");
        reply(no, "国税底账信息新增成功");
        // invoice_orig 2, amount 113, auth_status 1 and both detail lines stored as items.
        eventually("2|113.000000|1|2", () -> invoice(no, "invoice_orig, amount_with_tax, auth_status, " + items));
        Message janus = receive(sqs(), SQSQueues.PHOENIX_PIM_INVOICE_SEND_QUEUE, m -> m.getBody().contains(no));
        assertEquals("1|T" + no + "|C41|2", attributes(janus, "dataType", "taskId", "customerNo", "reqFrom"));

        JSONObject update = auth(no, "AUTH", "-50.00");
        // Only the first detail line is kept, so the update must shrink the items to one; the
        // negative amount comes back with invoice_color 2.
        update.put("invoiceDetails", update.getJSONArray("invoiceDetails").subList(0, 1));
        publish("pim.req.auth.queue", update);
        reply(no, "国税底账信息更新成功");
        eventually("-50.000000|2|1", () -> invoice(no, "amount_with_tax, invoice_color, " + items));
    }

    @Test
    public void verifyInsertsThenUpdatesAndReportsWhetherTheStoredInvoiceMatches() throws Exception {
        sends = 6;
        String no = key + "1";
        // verifyOrig goes as an Integer header and comes back as "7" in the send headers later.
        publish("pim.req.verify.queue", verify(no, "113.00"), "taskId", "V" + no, "verifyOrig", 7);
        reply(no, "国税验真信息新增成功");
        // invoice_orig 3, veri_status 1, and tax_invoice_id taken from veriInvoiceId 77.
        eventually("3|113.000000|1|77", () -> invoice(no, "invoice_orig, amount_with_tax, veri_status, tax_invoice_id"));
        // The send message carries its headers as one JSON string; verifyMatch "1" marks the first
        // verify as matching what is stored.
        assertEquals("1", headers(receive(sqs(), SQSQueues.PHOENIX_PIM_INVOICE_SEND_QUEUE, m -> m.getBody().contains(no))).getString("verifyMatch"));

        // the stored invoice now comes from the more trusted auth side: its data stays
        rows.jdbc().update("update pim_invoice_main set invoice_orig = 2, veri_status = null where invoice_no = ?", no);
        // The update sends 120.00 against the stored 113.00: the row keeps its amount and origin,
        // and veri_status, cleared above, is set again.
        publish("pim.req.verify.queue", verify(no, "120.00"), "taskId", "V" + no, "verifyOrig", 7);
        reply(no, "国税验真信息更新成功");
        eventually("2|113.000000|1", () -> invoice(no, "invoice_orig, amount_with_tax, veri_status"));
        JSONObject headers = headers(receive(sqs(), SQSQueues.PHOENIX_PIM_INVOICE_SEND_QUEUE, m -> m.getBody().contains(no)));
        // The mismatch is reported: verifyMatch 0, the differing field amountWithTax,
        // veriInvoiceId and veriUserId from the body and verifyOrig from the header.
        assertEquals("0|amountWithTax|77|7|5", String.join("|", headers.getString("verifyMatch"), headers.getString("verifyDiffFields"),
                headers.getString("verifyInvoiceId"), headers.getString("verifyOrig"), headers.getString("veriUserId")));
    }

    @Test
    public void aVerifyRunFailsWhenAnotherHoldsTheInvoiceLockOrTheInvoiceCannotBeStored() throws Exception {
        String no = key + "1";
        JSONObject request = verify(no, "113.00");
        // The same key the verify run takes for code VERI and this number, held under another
        // requester value so the run cannot acquire it.
        String lockKey = pimRedisUtil.getInvoiceLockKey("VERI", no);
        assertTrue(pimRedisUtil.tryGetDistributedLock(lockKey, "another worker", 60000, 1, 0));
        try {
            // six tries, five seconds apart
            assertFalse(verifyRun(no, request).call());
        } finally {
            // Released in finally so the second call below, and later tests, are not blocked by
            // it.
            pimRedisUtil.releaseDistributedLock(lockKey, "another worker");
        }
        // A 300-character purchaser name the invoice cannot be stored with; the run reports false
        // and leaves no main row.
        request.getJSONObject("invoiceMain").put("purchaserName", StringUtils.repeat("名", 300));
        assertFalse(verifyRun(no, request).call());
        assertEquals(0, count("pim_invoice_main", no));
    }

    /**
     * The run handleMessageVerify hands to the pool.
     */
    private PimSyncVerifyCallable verifyRun(String no, JSONObject request) {
        // The request row carries origin 3 and the code VERI used for the lock key; the body is
        // converted to MsPimInvoiceSyncVerifyRequest, so verify()'s keys must match its
        // properties.
        PimInvoiceInReqEntity reqEntity = new PimInvoiceInReqEntity();
        reqEntity.setReqFrom(3);
        reqEntity.setInvoiceCode("VERI");
        reqEntity.setInvoiceNo(no);
        return new PimSyncVerifyCallable(false, reqEntity, request.toJavaObject(MsPimInvoiceSyncVerifyRequest.class), pimSyncVerifyService,
                pimRedisUtil, pimSyncCommonService, "", "", 0, new HashMap<>());
    }

    @Test
    public void verifyFailAndAuthFailForwardTheirCooperationEvents() throws Exception {
        String no = key + "0";
        // Seeds the stored invoice whose veri_status and veri_remark the fail message is expected
        // to set.
        rows.invoice("invoice_code", "全电发票", "status", 1);
        publish("pim.req.verify.fail.queue", JSON.parseObject("{\"code\":0,\"message\":\"查无此票\",\"result\":{\"invoiceCode\":\"全电发票\","
                        + "\"invoiceNo\":\"" + no + "\",\"checkCode\":\"123\"}}"), "taskId", "VF" + no, "purchaserGroupId", "41",
                "customerNo", "C41", "invoiceNo", no, "invoiceCode", "全电发票", "verifyOrig", "7", "verifyRemark", "查无此票", "verifyProperty", "P1");
        Message verifyFail = receive(sqs(), "phoenix-pim-cooperation", m -> m.getBody().contains(no));
        // For a verify result businessNo is the invoice number; platformNo and env are not among
        // the headers sent.
        assertEquals("verifyResultBack|" + no + "|VF" + no + "|P1|4|local", attributes(verifyFail, "eventType", "businessNo", "taskId",
                "verifyProperty", "platformNo", "env"));
        JSONObject body = JSON.parseObject(verifyFail.getBody());
        assertEquals("||123|查无此票", "|" + body.getJSONObject("result").getString("invoiceCode") + "|"
                + body.getJSONObject("result").getString("checkCode") + "|" + body.getString("message"));
        // The seeded row takes veri_status 2 and the remark sent.
        eventually("2|查无此票", () -> invoice(no, "veri_status, veri_remark"));

        String authNo = key + "1";
        rows.invoice("invoice_code", "AUTHF", "status", 1);
        publish("pim.req.auth.fail.queue", JSON.parseObject("{\"code\":900012,\"message\":\"已勾认\",\"result\":{\"invoiceNo\":\"" + authNo
                + "\",\"invoiceCode\":\"AUTHF\",\"hangStatus\":1,\"hangRemark\":\"待处理\"}}"), "invoiceNo", authNo, "invoiceCode", "AUTHF",
                "purchaserGroupId", "41", "taskId", "AF" + authNo);
        Message authFail = receive(sqs(), "phoenix-pim-cooperation", m -> m.getBody().contains(authNo));
        // Unlike the verify event, businessNo here is the taskId, AF plus the number, and
        // purchaserGroupId passes through from the header.
        assertEquals("authResultBack|AF" + authNo + "|41", attributes(authFail, "eventType", "businessNo", "purchaserGroupId"));
        assertEquals(1, JSON.parseObject(authFail.getBody()).getJSONObject("result").getIntValue("hangStatus"));
        // hangStatus and hangRemark from the body land in hang_status and hang_remark.
        eventually("1|待处理", () -> invoice(authNo, "hang_status, hang_remark"));
    }

    @Test
    public void sellerInvoicesLandWithTheOriginOfTheirQueue() throws Exception {
        sends = 6;
        // not coordinated: dropped before it is saved
        publish("pim.req.sellerDirect.queue", seller(key + "0", 4, "91310000000000099Z", "SELLER"));
        // The plain and Coordination queue of each of the direct, extract and manual sources, in
        // pairs so that i / 2 picks the source.
        String[] queues = {"pim.req.sellerDirect.queue", "pim.req.sellerDirect.Coordination.queue", "pim.req.sellerExtract.queue",
                "pim.req.sellerExtract.Coordination.queue", "pim.req.sellerManual.queue", "pim.req.sellerManual.Coordination.queue"};
        for (int i = 0; i < queues.length; i++) {
            // reqFrom is 4 + i / 2: 4 for the direct pair, 5 for extract, 6 for manual. Only the
            // first carries code COORD41 and imageUploadStatus "1", whose image fields are checked
            // below.
            publish(queues[i], seller(key + (i + 1), 4 + i / 2, SELLER_TAX_NO, i == 0 ? "COORD41" : "SELLER"), "receiptStatus", 1,
                    "imageUploadStatus", i == 0 ? "1" : "0", "imageUploadTime", 1700000000000L);
        }
        for (int i = 0; i < queues.length; i++) {
            String no = key + (i + 1);
            String queue = queues[i];
            // E.g. i = 2 expects "pim.req.sellerExtract.queue:5|SB3|2|1|13.000000": only the
            // extract pair stores the sales bill number, and rate 0.13 is stored as 13. ifnull
            // keeps the column in place, since concat_ws drops nulls; the queue prefix names the
            // queue in a failure.
            eventually(queue + ":" + (4 + i / 2) + "|" + (i / 2 == 1 ? "SB" + (i + 1) : "-") + "|2|1|13.000000", () -> queue + ":" + invoice(no,
                    "invoice_orig, ifnull(bussiness_no, '-'), status, sign_for_status, (select tax_rate from pim_invoice_item i where i.invoice_id = pim_invoice_main.id)"));
        }
        // The uncoordinated first message left no request row at all.
        assertEquals(0, count("pim_invoice_in_req", key + "0"));
        // The COORD41 invoice gets its image url and recognizer name filled in; the last column
        // yields 1 once a response time is set.
        assertEquals("coordination/41/invoice-scan.jpg|协同系统|1", invoice(key + "1", "recog_charge_image_url, recog_user_name, recog_response_time > '2023-01-01'"));
        // Reads what the remote host received on the electronic-images path; the entry must carry
        // the number, pdfUrl from pdfPath and tenant 41.
        String pushed = new RestTemplate().getForObject(env.getProperty("remote.host") + "/stand-in/received?path=/api/image/v1/electronic-images", String.class);
        assertTrue(pushed, JSON.parseArray(pushed, JSONObject.class).stream().anyMatch(image -> (key + "1").equals(image.getString("invoiceNo"))
                && ("pdf/" + key + "1.pdf").equals(image.getString("pdfUrl")) && image.getIntValue("tenantId") == 41));
    }

    /**
     * reqFrom 1; tags may be null for a request that carries none.
     */
    private JSONObject recognize(String no, String code, String amount, String tags) {
        return json("msgId", MSG_IDS.incrementAndGet(), "reqFrom", 1, "invoiceMain", json("invoiceNo", no, "invoiceCode", code,
                "purchaserGroupId", 41, "purchaserTaxNo", TENANT_TAX_NO, "amountWithTax", amount, "invoiceType", "s",
                "recogUserName", "ocr", "businessTag", tags));
    }

    /**
     * reqFrom 2 with two detail lines at rate 13; the auth update test keeps only the first.
     */
    private JSONObject auth(String no, String code, String amount) {
        return json("msgId", MSG_IDS.incrementAndGet(), "reqFrom", 2, "invoiceMain", json("invoiceNo", no, "invoiceCode", code,
                "purchaserGroupId", 41, "purchaserTaxNo", TENANT_TAX_NO, "amountWithTax", amount, "status", 1, "redStatus", 0,
                "authStatus", 1), "invoiceDetails", Arrays.asList(json("cargoName", "纸", "taxRate", "13", "amountWithTax", 1),
                json("cargoName", "笔", "taxRate", "13", "amountWithTax", 2)));
    }

    /**
     * reqFrom 3 and, unlike the other builders, no purchaserGroupId; veriInvoiceId and veriUserId
     * reappear as tax_invoice_id and in the send headers.
     */
    private JSONObject verify(String no, String amount) {
        return json("msgId", MSG_IDS.incrementAndGet(), "reqFrom", 3, "invoiceMain", json("invoiceNo", no, "invoiceCode", "VERI",
                "purchaserTaxNo", TENANT_TAX_NO, "amountWithTax", amount, "status", 1, "veriInvoiceId", 77, "veriUserId", 5));
    }

    /**
     * Body id 900 for every seller invoice; the sales bill number is SB plus the suffix after key,
     * e.g. SB3 for key + "3".
     */
    private JSONObject seller(String no, int reqFrom, String sellerTaxNo, String code) {
        JSONObject main = json("id", 900, "invoiceNo", no, "invoiceCode", code, "status", 0, "purchaserTaxNo", TENANT_TAX_NO,
                "sellerTaxNo", sellerTaxNo, "purchaserGroupId", 41, "amountWithTax", "113.00", "pdfPath", "pdf/" + no + ".pdf");
        return json("msgId", MSG_IDS.incrementAndGet(), "reqFrom", reqFrom, "invoiceMain", main,
                "invoiceDetails", Collections.singletonList(json("cargoName", "纸", "taxRate", "0.13")),
                "salesBills", Collections.singletonList(json("salesBillMain", json("salesbillNo", "SB" + no.substring(key.length()), "salesbillId", 9))));
    }

    private static JSONObject json(Object... keysAndValues) {
        // Ordered JSONObject, so keys serialize in the order given; arguments are pairs with
        // String keys, and an odd count fails with an index error.
        JSONObject object = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    private void publish(String queue, JSONObject body, Object... headers) {
        MessageProperties properties = new MessageProperties();
        for (int i = 0; i < headers.length; i += 2) {
            properties.setHeader((String) headers[i], headers[i + 1]);
        }
        // The queue name serves as routing key on topicExchange; the body goes as UTF-8 JSON and
        // headers pair up as in json().
        rabbitTemplate.send("topicExchange", queue, new org.springframework.amqp.core.Message(body.toJSONString().getBytes(StandardCharsets.UTF_8), properties));
    }

    /**
     * The reply on pim.resp.* for the invoice number with that message.
     */
    private JSONObject reply(String no, String message) throws Exception {
        return poll(() -> {
            // Drains everything waiting on the reply queue into received, then searches it; null
            // makes poll try again.
            for (org.springframework.amqp.core.Message m; (m = rabbitTemplate.receive(replies)) != null; ) {
                received.add(JSON.parseObject(new String(m.getBody(), StandardCharsets.UTF_8)));
            }
            // Matching the message text tells apart the several replies one number gets, e.g.
            // receipt then insert.
            return received.stream().filter(r -> no.equals(r.getString("invoiceNo")) && message.equals(r.getString("message"))).findFirst().orElse(null);
        });
    }

    /**
     * The columns of the invoice, "|"-joined; null while it is not there.
     */
    private String invoice(String no, String columns) {
        // columns is spliced into the SQL as expressions; concat_ws skips NULL values, so a null
        // column shortens the string instead of leaving a gap.
        return rows.jdbc().queryForList("select concat_ws('|', " + columns + ") from pim_invoice_main where invoice_no = ?", String.class, no)
                .stream().findFirst().orElse(null);
    }

    /**
     * Waits for the value to be the expected one (the syncs reply before they commit).
     */
    private static <T> void eventually(T expected, Callable<T> actual) throws Exception {
        // Array cell so the lambda can record the latest value; when poll gives up with an
        // AssertionError, assertEquals reports that value against the expected one. expected must
        // be non-null, as equals is called on it.
        Object[] last = {null};
        try {
            poll(() -> expected.equals(last[0] = actual.call()));
        } catch (AssertionError e) {
            assertEquals(expected, last[0]);
        }
    }

    private List<String> tags(String no) {
        return rows.jdbc().queryForList("select t.tag from pim_invoice_business_tag t join pim_invoice_main m on m.id = t.invoice_id"
                + " where m.invoice_no = ? and t.tag_from = 0 order by t.id", String.class, no);
    }

    private int count(String table, String no) {
        // table is concatenated into the SQL, so only fixed table names belong here.
        return rows.jdbc().queryForObject("select count(*) from " + table + " where invoice_no = ?", Integer.class, no);
    }

    private AmazonSQS sqs() {
        return SyncTestSupport.sqs(env);
    }

    private static String attributes(Message message, String... names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            // Each named attribute must be present, or getStringValue is called on null.
            values.add(message.getMessageAttributes().get(name).getStringValue());
        }
        return String.join("|", values);
    }

    private static JSONObject headers(Message message) {
        return JSON.parseObject(message.getMessageAttributes().get("headers").getStringValue());
    }
}
