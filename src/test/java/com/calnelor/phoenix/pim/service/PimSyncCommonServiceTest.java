/*
 * Tests the shared sync logic of PimSyncCommonService: how an incoming invoice is classified
 * against stored rows and their origin, re-sending a stored invoice for each send type, recording
 * a request's outcome and reply, field-level update rules, and replacing items. Rows are inserted
 * through the shared helper and read back with SQL. RECOGNIZE and AUTH are origin codes, used both
 * as invoice_orig and as request source; in these tests AUTH data is trusted above RECOGNIZE data.
 */
package com.calnelor.phoenix.pim.service;

import static com.calnelor.phoenix.pim.SyncTestSupport.receive;
import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.Message;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.SyncTestSupport;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

public class PimSyncCommonServiceTest extends PimTestBase {
    private static final int RECOGNIZE = 1;
    private static final int AUTH = 2;

    @Autowired
    private PimSyncCommonService service;
    @Autowired
    private IDGenerator idGenerator;
    @Autowired
    private Environment env;

    @Test
    public void syncOpTypeFollowsTheLiveRowsAndTheTrustOfTheirOrigin() {
        String no = rows.key();
        // With no stored row the op type is 1.
        assertEquals(1, opType(AUTH, no + "0"));
        // recognized gets number key+0 and authed gets key+1.
        Long recognized = rows.invoice("invoice_code", "OPTYPE", "invoice_orig", RECOGNIZE, "status", 1);
        Long authed = rows.invoice("invoice_code", "OPTYPE", "invoice_orig", AUTH, "status", 1);

        // An AUTH request for key+0 meets the recognized row and becomes op type 2 aimed at that
        // row's id and entity.
        PimSyncOpType update = service.getSyncOpType(AUTH, "OPTYPE", no + "0");
        assertEquals(2, update.getOpType().intValue());
        assertEquals(recognized, update.getOpInvoiceId());
        assertEquals(recognized, update.getInvoiceEntity().getId());
        // 11 is RECOGNIZE plus 10 and yields 2 against the recognized row.
        assertEquals("a make-up ranks as its origin", 2, opType(RECOGNIZE + 10, no + "0"));
        // key+1 belongs to the AUTH row, so a RECOGNIZE request gets 3.
        assertEquals("the stored row is more trusted", 3, opType(RECOGNIZE, no + "1"));

        // After the renumbering two stored rows share key+0, which gives 4.
        rows.jdbc().update("update pim_invoice_main set invoice_no = ? where id = ?", no + "0", authed);
        assertEquals(4, opType(AUTH, no + "0"));
        // With authed at status 9 only the recognized row counts again, back to 2.
        rows.jdbc().update("update pim_invoice_main set status = 9 where id = ?", authed);
        assertEquals(2, opType(AUTH, no + "0"));
    }

    @Test
    public void opsAgainSendsTheStoredInvoiceOnlyToTheSideSendTypeNames() throws Exception {
        Long id = rows.invoice("invoice_code", "全电发票", "customer_no", "CUSTA", "invoice_orig", AUTH, "purchaser_group_id", 7L);
        String no = rows.key() + "0";
        // Only the id is set; the customer number and invoice number checked below come from the
        // stored row.
        PimInvoiceMainEntity message = new PimInvoiceMainEntity();
        message.setId(id);
        AmazonSQS sqs = SyncTestSupport.sqs(env);

        // The JANUS send goes to the invoice send queue with dataType 0.
        service.opsAgainSendInvoiceInfo(message, PimSyncCommonService.SEND_TYPE_JANUS);
        Message janus = receive(sqs, "phoenix-pim-invoice-send-queue", m -> m.getBody().contains("\"invoiceNo\":\"" + no + "\""));
        assertEquals("CUSTA", janus.getMessageAttributes().get("customerNo").getStringValue());
        assertEquals("0", janus.getMessageAttributes().get("dataType").getStringValue());
        assertTrue("the all-electric code is sent blank", janus.getBody().contains("\"invoiceCode\":\"\""));

        service.opsAgainSendInvoiceInfo(message, PimSyncCommonService.SEND_TYPE_COOPERATE);
        // The COOPERATE send goes to the medium-priority bus, keyed by the invoice number.
        receive(sqs, "it-bus-priority-medium", m -> no.equals(m.getMessageAttributes().get("businessNo").getStringValue()));
        service.opsAgainSendInvoiceInfo(message, 9);
        assertEquals("[2:1, 3:1]", sends(rows.jdbc(), no, 2).toString());
    }

    @Test
    public void commonDealReqReplyRecordsTheOutcomeAndRepliesUnlessMakeUp() {
        List<MsPimInvoiceSyncResponse> replies = new ArrayList<>();
        // handleReply marks the response row status 1 and saves it; sendReplyMsg throws when the
        // message is "down" to make the reply fail, and otherwise records the reply.
        PimSyncBaseService handler = new PimSyncBaseService() {
            @Override
            public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
                respEntity.setRespStatus(1);
                return service.updateRespEntity(respEntity) > 0;
            }

            @Override
            public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
                if ("down".equals(syncResponse.getMessage())) {
                    throw new IllegalStateException("down");
                }
                replies.add(syncResponse);
            }
        };
        PimInvoiceInReqEntity req = new PimInvoiceInReqEntity();
        // Both ids come from IDGenerator; reqMsgId must come back as the reply's originalMsgId.
        req.setId(idGenerator.nextId());
        req.setReqFrom(AUTH);
        req.setReqMsgId(idGenerator.nextId());
        req.setInvoiceNo(rows.key());
        req.setProcessStatus(0);
        req.setCurrentNum(0);
        // The request row has to exist, because commonDealReqReply updates it and links response
        // rows to its id.
        assertEquals(1, service.saveReqEntity(req));
        try {
            // Status 2 with a remark sends a Fail reply, writes "2 消息校验失败" to the request row and
            // leaves one response row that handleReply set to 1.
            service.commonDealReqReply(2, "消息校验失败", req, handler, false);
            assertEquals(Response.Fail, replies.get(0).getCode());
            assertEquals(req.getReqMsgId(), replies.get(0).getOriginalMsgId());
            assertEquals("2 消息校验失败 [1]", reqRow(req) + " " + respStatuses(req));

            // As a make-up no reply is sent and no response row is added, but the request row
            // still takes status 1 and remark ok.
            service.commonDealReqReply(1, "ok", req, handler, true);
            assertEquals(1, replies.size());
            assertEquals("1 ok [1]", reqRow(req) + " " + respStatuses(req));

            // The failing reply does not reach the caller; it leaves a second response row with
            // status 2.
            service.commonDealReqReply(1, "down", req, handler, false);
            assertEquals("[1, 2]", respStatuses(req));
            // current_num goes from 0 to 1.
            service.increaseInReqCurrentNum(req);
            assertEquals(1, rows.jdbc().queryForObject("select current_num from pim_invoice_in_req where id = ?", Integer.class, req.getId()).intValue());
        } finally {
            // These tables are outside RepositoryTestRows.cleanUp, so the test deletes its own
            // rows even when an assertion fails.
            rows.jdbc().update("delete from pim_invoice_in_resp where req_id = ?", req.getId());
            rows.jdbc().update("delete from pim_invoice_in_req where id = ?", req.getId());
        }
    }

    @Test
    public void updateRulesKeepAllRedAndWhatMoreTrustedOriginsWrote() {
        PimInvoiceMainEntity stored = new PimInvoiceMainEntity();
        stored.setInvoiceOrig(AUTH);
        stored.setStatus(1);
        stored.setRedStatus(2);
        stored.setBdkReason("stored");
        // A stored red status of 2 survives an incoming 0.
        assertEquals("2", "" + service.getRedStatusForUpdate(0, stored));
        stored.setRedStatus(1);
        // With a stored 1, an incoming 0 gives 0 and a null keeps 1.
        assertEquals("0 1", service.getRedStatusForUpdate(0, stored) + " " + service.getRedStatusForUpdate(null, stored));
        // red first, then the new status unless the stored invoice comes from a more trusted origin
        assertEquals("3 4 1 2", service.getStatusForUpdate(1, 2, RECOGNIZE, stored) + " " + service.getStatusForUpdate(1, 1, AUTH, stored)
                + " " + service.getStatusForUpdate(2, 0, RECOGNIZE, stored) + " " + service.getStatusForUpdate(2, 0, AUTH, stored));

        MsPimInvoiceSyncAuthRequest request = new MsPimInvoiceSyncAuthRequest();
        request.setInvoiceMain(new MsPimInvoiceSyncAuthMain());
        // With no reason in the request, the stored one is kept.
        assertEquals("stored", service.getBdkReason(request, stored));
        request.getInvoiceMain().setBdkReason("new");
        request.getInvoiceMain().setAuthUse(1);
        // A new reason together with authUse 1 yields an empty string.
        assertEquals("", service.getBdkReason(request, stored));

        MsPimInvoiceSyncAuthMain authMain = request.getInvoiceMain();
        authMain.setAuthStatus(3);
        authMain.setEffectiveTaxAmount("1.50");
        authMain.setAmountWithTax("113.00");
        PimInvoiceMainEntity overwritten = new PimInvoiceMainEntity();
        // Op type 2 from AUTH copies auth status and both amounts and sets invoiceOrig to 2.
        assertTrue(service.commonCopyProperties(AUTH, authMain, overwritten, opType(2)));
        assertEquals("3 1.50 113.00 2", overwritten.getAuthStatus() + " " + overwritten.getEffectiveTaxAmount() + " "
                + overwritten.getAmountWithTax() + " " + overwritten.getInvoiceOrig());
        PimInvoiceMainEntity authOnly = new PimInvoiceMainEntity();
        // Op type 3 from RECOGNIZE copies the auth status but not the amount.
        assertTrue(service.commonCopyProperties(RECOGNIZE, authMain, authOnly, opType(3)));
        assertEquals("3 null", authOnly.getAuthStatus() + " " + authOnly.getAmountWithTax());
        authMain.setAmountWithTax("n/a");
        // An amount that is not a number makes the copy return false.
        assertFalse(service.commonCopyProperties(AUTH, authMain, new PimInvoiceMainEntity(), opType(2)));
    }

    @Test
    public void itemsAreReplacedUnlessMatchedOrFromALessTrustedOrigin() {
        Long id = rows.invoice("invoice_code", "ITEMS", "invoice_orig", AUTH);
        MsPimInvoiceSyncDetail detail = new MsPimInvoiceSyncDetail();
        detail.setCargoName("steel");
        detail.setQuantity(new BigDecimal("2"));
        detail.setAmountWithTax(new BigDecimal("113"));
        detail.setTaxRate("13");
        // The new item takes the given invoice number and item match status 0.
        service.insertInvoiceItems(Collections.singletonList(detail), id, "ITEMS", rows.key() + "0");
        Map<String, Object> item = rows.jdbc().queryForMap("select * from pim_invoice_item where invoice_id = ?", id);
        // strip turns stored decimals such as 113.000000 into 113 so the comparison ignores column
        // scale.
        assertEquals("steel 2 113 13 0 " + rows.key() + "0", item.get("cargo_name") + " " + strip(item.get("quantity")) + " "
                + strip(item.get("amount_with_tax")) + " " + strip(item.get("tax_rate")) + " " + item.get("item_match_status") + " " + item.get("invoice_no"));

        PimInvoiceMainEntity stored = service.getInvoiceEntityById(id);
        // A RECOGNIZE update cannot replace items of an AUTH invoice.
        service.updateInvoiceItems(item("copper"), RECOGNIZE, stored);
        assertEquals("[steel]", cargoNames(id));
        service.updateInvoiceItems(item("copper"), AUTH, stored);
        assertEquals("[copper]", cargoNames(id));
        // Once items are matched (status "1"), even an AUTH update leaves them in place.
        rows.jdbc().update("update pim_invoice_item set item_match_status = '1' where invoice_id = ?", id);
        service.updateInvoiceItems(item("zinc"), AUTH, stored);
        assertEquals("[copper]", cargoNames(id));

        // The history row gets op_flag 1 and origin 2 and its content carries the invoice number.
        service.addInvoiceHistory(stored, AUTH, 1, 5L, "user", "remark");
        assertTrue(rows.jdbc().queryForObject("select content from pim_invoice_history where invoice_id = ? and op_flag = 1 and origin = 2",
                String.class, id).contains(rows.key() + "0"));
    }

    /**
     * Every lookup uses invoice code OPTYPE, matching the rows of the first test.
     */
    private int opType(int reqFrom, String invoiceNo) {
        return service.getSyncOpType(reqFrom, "OPTYPE", invoiceNo).getOpType();
    }

    /**
     * A bare op type with only the type set is enough for commonCopyProperties here.
     */
    private static PimSyncOpType opType(int type) {
        PimSyncOpType opType = new PimSyncOpType();
        opType.setOpType(type);
        return opType;
    }

    private static List<PimInvoiceItemEntity> item(String cargoName) {
        PimInvoiceItemEntity item = new PimInvoiceItemEntity();
        item.setCargoName(cargoName);
        return Collections.singletonList(item);
    }

    private String cargoNames(Long invoiceId) {
        return rows.jdbc().queryForList("select cargo_name from pim_invoice_item where invoice_id = ?", String.class, invoiceId).toString();
    }

    private String reqRow(PimInvoiceInReqEntity req) {
        return rows.jdbc().queryForObject("select concat(process_status, ' ', process_remark) from pim_invoice_in_req where id = ?", String.class, req.getId());
    }

    private String respStatuses(PimInvoiceInReqEntity req) {
        return rows.jdbc().queryForList("select resp_status from pim_invoice_in_resp where req_id = ? order by id", Integer.class, req.getId()).toString();
    }

    /**
     * Expects a BigDecimal from the result map; e.g. 2.000000 becomes "2".
     */
    private static String strip(Object decimal) {
        return ((BigDecimal) decimal).stripTrailingZeros().toPlainString();
    }
}
