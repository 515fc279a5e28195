/*
 * Exercises the open business-status endpoint. Each test inserts invoices for its group, posts a
 * change of one business type and status, and reads the invoice's columns back joined by "|".
 * Salesbill-based changes also check what was sent on, using the remote host's record of received
 * bodies. One test sends the same change as a RabbitMQ message and polls until the column changes.
 * Most tests use a random group; those that set 61 or 41 rely on data configured for those groups.
 */
package com.calnelor.phoenix.pim.open;

import static com.calnelor.phoenix.pim.SyncTestSupport.poll;
import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.rabbitmq.RabbitMqQueues;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.env.Environment;

/**
 * The business status change: each type's handler over HTTP, one through the queue.
 */
public class BusinessStatusChangeTest extends PimTestBase {

    @Autowired
    private TestRestTemplate http;
    @Autowired
    private Environment env;
    @Autowired
    private RabbitTemplate rabbit;

    private long tenant;

    @Before
    public void setUp() {
        // A random group from 6000000000 to 6999999999, so one test's invoices are unlikely to
        // meet another's.
        tenant = 6_000_000_000L + new Random().nextInt(1_000_000_000);
    }

    @Test
    public void audit() {
        // After the column list come the business type, the status, then name-value pairs for the
        // request body.
        assertEquals("1|审核人|2024-03-01 10:00:00", ok(invoice(), "audit_status, audit_name, audit_time", 1, 1,
                "businessOperateUserName", "审核人", "businessDate", "2024-03-01 10:00:00"));
    }

    @Test
    public void payment() {
        // The amount 12.5 is read back with six decimals.
        assertEquals("2|P1|20240301|12.500000", ok(invoice(), "payment_status, payment_no, payment_date, payment_amount", 2, 2,
                "businessNo", "P1", "businessDate", "20240301", "businessAmount", "12.5"));
    }

    @Test
    public void saleConfirm() {
        assertEquals("1|S1|202403", ok(invoice(), "sale_confirm_status, sale_confirm_no, sale_confirm_period", 3, 1,
                "businessNo", "S1", "businessDate", "202403"));
    }

    @Test
    public void chargeUp() {
        assertEquals("1|V1|202403|8.000000", ok(invoice(), "charge_up_status, charge_up_no, charge_up_period, charge_up_amount", 4, 1,
                "businessNo", "V1", "businessDate", "202403", "businessAmount", "8"));
    }

    @Test
    public void chargeUpBySalesbillSetsTheMatchedInvoicesAndTellsTheSalesbillServiceOrChangesNothing() throws Exception {
        // tenant 61 has the bill XS0061002 (salesbill stand-in)
        tenant = 61;
        // Both invoices carry the bill number; only the one with match status 2 is expected to
        // change.
        Long matched = invoice("bussiness_no", "XS0061002", "match_status", 2);
        Long unmatched = invoice("bussiness_no", "XS0061002", "match_status", 1);
        // With no invoice number, the bill number selects the invoices; the key is used as the
        // charge-up number so the sent body can be found by it.
        assertEquals(1, change(null, 5, 1, "salesbillNo", "XS0061002", "businessNo", rows.key()).path("code").asInt());
        assertEquals("1|" + rows.key(), cols(matched, "charge_up_status, charge_up_no"));
        // concat_ws skips nulls, so an empty string means both columns are still null.
        assertEquals("", cols(unmatched, "charge_up_status, charge_up_no"));
        assertEquals("XS0061002", received("charge-up-status", "chargeUpNo", rows.key()).path("salesBillNo").asText());

        Long unknownBill = invoice("bussiness_no", rows.key(), "match_status", 2);
        // A bill the group doesn't have fails and leaves the invoice carrying that number
        // unchanged.
        assertEquals("记账状态更新失败", change(null, 5, 1, "salesbillNo", rows.key(), "businessNo", "V3").path("message").asText());
        assertEquals("", cols(unknownBill, "charge_up_status, charge_up_no"));
    }

    @Test
    public void report() {
        assertEquals("1|R1|1", ok(invoice(), "report_status, report_no, report_time is not null", 6, 1, "businessNo", "R1"));
    }

    @Test
    public void paymentBySalesbillTellsTheSalesbillServiceAndFailsForABillItHasNot() throws Exception {
        tenant = 61;
        // Using the key as payment date makes the body sent on identifiable.
        assertEquals(1, change(null, 7, 2, "salesbillNo", "XS0061001", "businessDate", rows.key()).path("code").asInt());
        assertEquals("XS0061001", received("items", "paymentDate", rows.key()).path("salesbillNo").asText());
        assertEquals("单据付款状态更新失败", change(null, 7, 2, "salesbillNo", rows.key()).path("message").asText());
    }

    @Test
    public void signFor() {
        // A date-only value is stored as midnight of that day.
        assertEquals("1|2024-03-02 00:00:00", ok(invoice(), "sign_for_status, sign_for_time", 8, 1, "businessDate", "20240302"));
    }

    @Test
    public void matchUpToTheAmountWithTax() {
        Long id = invoice("amount_with_tax", 100);
        // One cent over the amount with tax is refused; the equal amount below is accepted.
        assertEquals("匹配金额不能大于含税金额", change(id, 9, 2, "businessAmount", "100.01").path("message").asText());
        assertEquals("2|100.000000", ok(id, "match_status, match_amount", 9, 2, "businessAmount", "100"));
    }

    @Test
    public void retreatWithTheOneInvoiceCheckOfTheTenantsConfig() {
        // tenant 61 has the compliance condition C10 checked (purconfig stand-in)
        tenant = 61;
        Long id = invoice("invoice_type", "s", "auth_status", 1, "compliance_content", "");
        // One retreat change sets all six columns.
        assertEquals("1|R|7|1|5,|1", ok(id, "retreat_status, retreat_remark, auth_status, compliance_status, compliance_content, retreat_style",
                10, 1, "businessRemark", "R"));
    }

    @Test
    public void reimbursement() {
        assertEquals("1", ok(invoice(), "reimbursement_status", 11, 1));
    }

    @Test
    public void sendStatus() {
        assertEquals("1|sent", ok(invoice(), "send_status, send_remark", 12, 1, "businessRemark", "sent"));
    }

    @Test
    public void matchBillJointAddsAndRemovesBillNumbers() {
        Long id = invoice("bussiness_no", "B7");
        // Operate type 0 appends the number to the existing list and sets status 2.
        assertEquals("2|B7,B8", ok(id, "match_status, bussiness_no", 13, 2, "businessNo", "B8", "businessOperateType", 0));
        // Operate type 1 removes B7 from the list.
        assertEquals("0|B8", ok(id, "match_status, bussiness_no", 13, 0, "businessNo", "B7", "businessOperateType", 1));
        Long part = invoice("bussiness_no", "B92A");
        // B92 is not counted as already present inside B92A, so it is appended.
        assertEquals("B92A,B92", ok(part, "bussiness_no", 13, 2, "businessNo", "B92", "businessOperateType", 0));
        // Adding it again leaves the list as it was.
        assertEquals("B92A,B92", ok(part, "bussiness_no", 13, 2, "businessNo", "B92", "businessOperateType", 0));
    }

    @Test
    public void freezeOnlyANotCheckedInvoice() {
        Long id = invoice("auth_status", 1, "freeze_status", 0);
        assertEquals("1", ok(id, "freeze_status", 14, 1));
        // A second freeze of the now-frozen invoice is refused with code 0.
        assertEquals(0, change(id, 14, 1).path("code").asInt());
    }

    @Test
    public void fromTheQueue() throws Exception {
        Long id = invoice();
        // The same change as JSON on the exchange, routed by the queue name.
        rabbit.convertAndSend("topicExchange", RabbitMqQueues.OPENAPI_PIM_BUSINESS_STATUS_CHANGE_QUEUE, String.format(
                "{\"businessType\":11,\"businessStatus\":2,\"groupId\":%d,\"invoiceNo\":\"%s\",\"invoiceCode\":\"C6\"}", tenant, no(id)));
        // Polls until the column reads 2; each false from the probe keeps it waiting, for up to 30
        // seconds.
        poll(() -> "2".equals(cols(id, "reimbursement_status")));
    }

    @Test
    public void anInvoiceOfAnotherGroupOnlyWithinTheTaxNumbersOfTheRequestsGroup() {
        // group 41's companies have the tax number 91310000000000041X (purconfig stand-in)
        Long inScope = invoice("purchaser_tax_no", "91310000000000041X");
        Long outOfScope = invoice("purchaser_tax_no", rows.key());
        // Both invoices were inserted under the random group; the request comes from group 41, so
        // only the one carrying a tax number of group 41's companies is found.
        tenant = 41;
        assertEquals("3", ok(inScope, "reimbursement_status", 11, 3));
        assertEquals("尚未查询到该发票", change(outOfScope, 11, 3).path("message").asText());
        // An invoice number that doesn't exist gives the same message.
        assertEquals("尚未查询到该发票", change(null, 11, 3, "invoiceNo", rows.key() + "X").path("message").asText());
    }

    private Long invoice(Object... columnsAndValues) {
        // Group, code C6 and status 1 come first, so tenant must be set before inserting; the
        // caller's pairs follow.
        return rows.invoice(ArrayUtils.addAll(new Object[]{"purchaser_group_id", tenant, "invoice_code", "C6", "status", 1}, columnsAndValues));
    }

    private String no(Long id) {
        return cols(id, "invoice_no");
    }

    private String cols(Long id, String columns) {
        // The column list is spliced into the SQL text, while the id is bound as a parameter.
        return rows.jdbc().queryForObject("select concat_ws('|', " + columns + ") from pim_invoice_main where id = ?", String.class, id);
    }

    private JsonNode change(Long id, int type, int status, Object... more) {
        Map<String, Object> body = new HashMap<>();
        body.put("businessType", type);
        body.put("businessStatus", status);
        body.put("groupId", tenant);
        body.put("invoiceCode", "C6");
        // A null id sends no invoice number, for changes that select invoices by bill number.
        body.put("invoiceNo", id == null ? null : no(id));
        // The extra arguments must come as name-value pairs; a name repeated later overwrites an
        // earlier one, including the fixed fields above.
        for (int i = 0; i < more.length; i += 2) {
            body.put((String) more[i], more[i + 1]);
        }
        return http.postForObject("/ms/api/v1/pim/invoice/open/business-status", body, JsonNode.class);
    }

    /**
     * Changes the invoice (successfully) and reads its columns back, joined by "|".
     */
    private String ok(Long id, String columns, int type, int status, Object... more) {
        JsonNode answer = change(id, type, status, more);
        // The response text is the assertion message, so a refused change shows why.
        assertEquals(answer.toString(), 1, answer.path("code").asInt());
        return cols(id, columns);
    }

    private JsonNode received(String path, String field, String value) throws Exception {
        String url = env.getProperty("remote.host") + "/stand-in/received?path=/api/salesbill/v1/salesbills/" + path;
        // The endpoint answers with a JSON array, which JsonNode iterates element by element; the
        // first body whose field equals the value is returned.
        for (JsonNode body : http.getRestTemplate().getForObject(url, JsonNode.class)) {
            if (value.equals(body.path(field).asText())) {
                return body;
            }
        }
        throw new AssertionError("not sent: " + value);
    }
}
