/*
 * Drives both auth-statistics listeners end to end. signAndCancel seeds an invoice row and sends a
 * 52 through SQS, then polls the database until the row reaches auth_status 6 and checks what was
 * written. It then sends a 42 and polls until the row is back at its seeded status 3. The third
 * test calls each listener's onMessage directly, so the return value gives the outcome at once and
 * no polling is needed. setUp must run first, because send uses the client it builds.
 */
package com.calnelor.phoenix.pim.sqs;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.MessageAttributeValue;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.SyncTestSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;

/**
 * An auth statistics result on each SQS queue: 52 deducts the invoice, 42 takes the deduction
 * back; both redistribute it, and the phoenix queue's 52 also bills it.
 */
public class PmAuthStatisticResultListenersTest extends PimTestBase {
    @Autowired
    private Environment env;
    @Autowired
    private PhoenixPmAuthStatisticResultListener phoenixListener;
    @Autowired
    private PmAuthStatisticResultListener pmListener;

    private AmazonSQS sqs;

    @Before
    public void setUp() {
        // Each test gets a new client, built from the environment's settings, so messages reach
        // the queues the listeners consume.
        sqs = SyncTestSupport.sqs(env);
    }

    @Test
    public void phoenixQueueSignsBillsAndCancels() throws Exception {
        signAndCancel(SQSQueues.PHOENIX_PIM_AUTH_STATISTICS_RESULT, true);
    }

    @Test
    public void pmQueueSignsAndCancels() throws Exception {
        signAndCancel(SQSQueues.PIM_AUTH_STATISTICS_RESULT, false);
    }

    @Test
    public void aRecordThatCannotBeAppliedLeavesTheMessageOnTheQueue() {
        // The row is seeded at auth_status 6, the value a 52 leaves. A 42 that was applied would
        // move it back to 3, as it does in signAndCancel. The record below has no
        // effectiveTaxAmount.
        Long id = rows.invoice("invoice_code", "AUTHSTAT", "auth_status", 6, "status", 1);
        String noAmount = "[{\"invoiceNo\":\"" + rows.key() + "0\",\"invoiceCode\":\"AUTHSTAT\",\"invoiceStatus\":\"正常\",\"authRoute\":\"抵扣\"}]";
        Map<String, String> signed = new HashMap<>();
        signed.put("Dss-Progress-Status", "52");
        signed.put("Dss-Progress-Change-Time", "20240315103000");
        // false means the message stays on the queue, as BaseSQSListener's onMessage defines. Both
        // listeners must refuse the 52, and the pm listener must also refuse the 42.
        assertFalse(phoenixListener.onMessage("m1", signed, noAmount));
        assertFalse(pmListener.onMessage("m2", signed, noAmount));
        // This 42 carries only the status attribute and no change time, unlike the messages send
        // builds.
        assertFalse(pmListener.onMessage("m3", Collections.singletonMap("Dss-Progress-Status", "42"), noAmount));
        // The row still holds 6, so the refused 42 undid nothing.
        assertEquals(6, rows.jdbc().queryForObject("select auth_status from pim_invoice_main where id = ?", Integer.class, id).intValue());
    }

    /**
     * billed only switches the billing check on. With false, the test does not check that nothing
     * was billed.
     */
    private void signAndCancel(String queue, boolean billed) throws Exception {
        Long id = rows.invoice("invoice_code", "AUTHSTAT", "auth_status", 3, "status", 1, "purchaser_group_id", 41L);
        String invoiceNo = rows.key() + "0";
        // The two %s take the route first and then the amount.
        String result = "[{\"invoiceNo\":\"" + invoiceNo + "\",\"invoiceCode\":\"AUTHSTAT\",\"invoiceStatus\":\"正常\","
                + "\"authRoute\":\"%s\",\"effectiveTaxAmount\":\"%s\"}]";

        // This 52 and the 42 below both carry the change time 20240315103000 set in send. The
        // returned message id is used later to pick this event out of the billing requests.
        String messageId = send(queue, String.format(result, "抵扣", "12.34"), "52");
        Map<String, Object> row = poll(() -> {
            Map<String, Object> invoice = rows.jdbc().queryForMap("select * from pim_invoice_main where id = ?", id);
            // Returning null until the row shows status 6 keeps poll reading, so the checks below
            // see the row after the listener has written it.
            return Integer.valueOf(6).equals(invoice.get("auth_status")) ? invoice : null;
        });
        // The test expects the first eight digits of the change time 20240315103000.
        assertEquals("20240315", row.get("auth_bussi_date"));
        assertEquals(1, row.get("auth_use"));
        // compareTo is used rather than equals because BigDecimal.equals also compares scale, and
        // the column may hold 12.34 with more decimal places.
        assertEquals(0, new java.math.BigDecimal("12.34").compareTo((java.math.BigDecimal) row.get("effective_tax_amount")));
        // After the 52, exactly these three entries must be read back for the invoice.
        assertEquals("[1:1, 2:1, 3:1]", sends(rows.jdbc(), invoiceNo, 3).toString());
        if (billed) {
            // Reads what the remote host recorded for the billing data-events path until it
            // includes this message's id, so a billing request from another test cannot satisfy
            // the check.
            String billedEvents = poll(() -> {
                String events = new TestRestTemplate().getForObject(env.getProperty("remote.host")
                        + "/stand-in/received?path=/api/billing/v1/data-events", String.class);
                return events.contains(messageId) ? events : null;
            });
            assertTrue(billedEvents.contains("\"invoiceNo\":\"" + invoiceNo + "\""));
            // 202403 is the first six digits of the change time.
            assertTrue(billedEvents.contains("\"levyPeriod\":\"202403\""));
        }

        // The same invoice is sent again as a 42, with the other route and a different amount.
        send(queue, String.format(result, "不抵扣", "5"), "42");
        poll(() -> rows.jdbc().queryForObject("select auth_status = 3 and auth_use = 2 from pim_invoice_main where id = ?", Boolean.class, id));
        // The 42 adds three more entries, six in all.
        assertEquals(6, sends(rows.jdbc(), invoiceNo, 6).size());
    }

    private String send(String queue, String body, String progressStatus) {
        // createQueue returns the URL of a queue that already exists under that name, so send
        // works whether or not the queue was created earlier.
        return sqs.sendMessage(new SendMessageRequest(sqs.createQueue(queue).getQueueUrl(), body)
                .addMessageAttributesEntry("Dss-Progress-Status", new MessageAttributeValue().withDataType("String").withStringValue(progressStatus))
                .addMessageAttributesEntry("Dss-Progress-Change-Time", new MessageAttributeValue().withDataType("String").withStringValue("20240315103000")))
                .getMessageId();
    }
}
