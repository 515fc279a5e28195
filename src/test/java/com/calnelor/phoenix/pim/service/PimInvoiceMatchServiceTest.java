/*
 * Runs the match updates of PimInvoiceMatchService against real rows: batch match status, item
 * match status, match status by ids with an optional filter on the current status, and joining or
 * removing bill numbers. Invoices share one invoice code and a fixed amount with tax of 1000.
 * Results are read back as space-joined column strings. Business tags added here are tracked in
 * ids and deleted after each test, because RepositoryTestRows.cleanUp does not touch that table.
 */
package com.calnelor.phoenix.pim.service;

import static com.calnelor.phoenix.pim.SyncTestSupport.sends;
import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateInvoiceItemMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchInvoiceRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateMatchStatusRequest;
import com.calnelor.phoenix.pim.client.model.MsMatchBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceBase;
import com.calnelor.phoenix.pim.client.model.MsUpdateInvoiceMatchStatusRequest;
import com.calnelor.xplatframework.exception.ResultCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The match updates (F3 to F6). Tenant 11 has a match tolerance of 1 and business tags of origin
 * C01 in the purconfig stand-in; tenant 12 has neither.
 */
public class PimInvoiceMatchServiceTest extends PimTestBase {

    @Autowired
    private PimInvoiceMatchService service;

    /**
     * Every invoice made through invoice() in this class; tearDown uses the list to remove their
     * business tags.
     */
    private final List<Long> ids = new ArrayList<>();

    @After
    public void tearDown() {
        // Runs before the shared rows are cleaned, deleting the tags that RepositoryTestRows does
        // not know about.
        ids.forEach(id -> rows.jdbc().update("delete from pim_invoice_business_tag where invoice_id = ?", id));
    }

    @Test
    public void matchCompletesWithinTheToleranceStaysInMatchOutsideItAndACancelResets() throws Exception {
        // complete and inMatch differ only in tenant; cancelled starts with status 2, a match
        // amount of 300 and bills B2,B3.
        Long complete = invoice(11, 1, "0", "");
        Long inMatch = invoice(12, 1, "0", "");
        Long cancelled = invoice(11, 2, "300", "B2,B3");
        tag(complete, "D1", 0);
        tag(complete, "OLD", 1);
        tag(cancelled, "T0", 1);
        MsBatchUpdateMatchStatusRequest request = new MsBatchUpdateMatchStatusRequest();
        // Both 999.5 matches fall 0.5 short of the amount of 1000, so only tenant 11's tolerance
        // lets complete finish; cancelled gets match type 2.
        request.setMatchList(Arrays.asList(bean(complete, 1, "999.5", "B1"), bean(inMatch, 1, "999.5", "B1"), bean(cancelled, 2, "300", "B2")));
        assertEquals(ResultCode.SUCCESS.code(), service.batchUpdateMatchStatus(request).getCode());

        // complete reaches status 2, takes the bean's charge-up status 1 and number CU1, and gets
        // the tag D1 (inserted with tag_from 0) as business_tag, while its tag_from 1 tag OLD is
        // replaced by the bean's type T1.
        assertEquals("2 999.500000 B1 1 CU1 D1", match(complete));
        assertEquals("[T1]", tags(complete, 1).toString());
        // Outside the tolerance the match stays at status 1 and the charge-up and tag columns stay
        // null.
        assertEquals("1 999.500000 B1 null null null", match(inMatch));
        // The double spaces are empty strings: the cancel clears the bill numbers, charge-up
        // number and business tag, zeroes status and amount, and drops the T0 tag.
        assertEquals("0 0.000000  0  ", match(cancelled));
        assertEquals("[]", tags(cancelled, 1).toString());
        assertEquals("[2:1]", sends(rows.jdbc(), rows.key() + 0, 1).toString());
    }

    @Test
    public void itemMatchStatusIsSetOnTheListedItems() {
        Long invoice = invoice(12, 1, "0", "");
        Long a = rows.item(invoice, "item_match_status", "0");
        Long b = rows.item(invoice, "item_match_status", "0");
        Long c = rows.item(invoice, "item_match_status", "0");
        MsBatchUpdateInvoiceItemMatchStatusRequest request = new MsBatchUpdateInvoiceItemMatchStatusRequest();
        request.setInvoiceItemIds(Arrays.asList(a, b));
        // Without an item match status the call is refused with PARAM_IS_BLANK.
        assertEquals(ResultCode.PARAM_IS_BLANK.code(), service.batchUpdateInvoiceItemMatchStatus(request).getCode());
        request.setItemMatchStatus("2");
        assertEquals(ResultCode.SUCCESS.code(), service.batchUpdateInvoiceItemMatchStatus(request).getCode());
        // c is not in the id list and keeps status "0".
        assertEquals(Arrays.asList("2", "2", "0"), rows.jdbc().queryForList("select item_match_status from pim_invoice_item"
                + " where id in (?, ?, ?) order by id", String.class, a, b, c));
    }

    @Test
    public void matchStatusByIdsMovesOnlyTheOriginalStatusesWhenGiven() {
        Long notMatched = invoice(12, 1, "0", "");
        Long inMatch = invoice(12, 1, "0", "");
        // MySQL if() sets notMatched to 0 and inMatch to 1; the first parameter feeds if(), the
        // other two feed the in list.
        rows.jdbc().update("update pim_invoice_main set match_status = if(id = ?, 0, 1) where id in (?, ?)", notMatched, notMatched, inMatch);
        MsUpdateInvoiceMatchStatusRequest request = new MsUpdateInvoiceMatchStatusRequest();
        request.setInvoiceIds(Arrays.asList(notMatched, inMatch));
        // Without a target status the call is refused with PARAM_IS_BLANK.
        assertEquals(ResultCode.PARAM_IS_BLANK.code(), service.updateMatchStatusByInvoiceIds(request).getCode());
        request.setToMatchStatus(3);
        // With original statuses [1], only inMatch (status 1) moves to 3, so notMatched stays 0.
        request.setOriginalMatchStatus(Collections.singletonList(1));
        service.updateMatchStatusByInvoiceIds(request);
        assertEquals(Arrays.asList(0, 3), matchStatuses(notMatched, inMatch));
        request.setToMatchStatus(2);
        // A null filter moves every listed invoice, so both become 2.
        request.setOriginalMatchStatus(null);
        service.updateMatchStatusByInvoiceIds(request);
        assertEquals(Arrays.asList(2, 2), matchStatuses(notMatched, inMatch));
    }

    @Test
    public void batchMatchInvoiceJoinsAndRemovesBillNumbers() {
        // Both start with a match amount of 50 and bills A,B.
        Long joined = invoice(12, 1, "50", "A,B");
        Long removed = invoice(12, 1, "50", "A,B");
        MsBatchUpdateMatchInvoiceRequest request = new MsBatchUpdateMatchInvoiceRequest();
        // joined adds bill C at match status 1 and amount 80; removed takes bill A away at status
        // 0 and amount 0.
        request.setMatchList(Arrays.asList(base(joined, 1, 1, "C", "80"), base(removed, 0, 2, "A", "0")));
        assertEquals(ResultCode.SUCCESS.code(), service.batchUpdateMatchInvoice(request).getCode());
        // The amount becomes 80, not 50 + 80, and C is appended; the first 17 characters hold
        // exactly the status, amount and bill list.
        assertEquals("1 80.000000 A,B,C", match(joined).substring(0, 17));
        // A is removed, leaving B, and the amount is 0; 12 characters cover those three fields.
        assertEquals("0 0.000000 B", match(removed).substring(0, 12));
    }

    /**
     * group fills both purchaser group and company id, which is how tenant 11 or 12 is chosen;
     * bussiness_no is the column's own spelling.
     */
    private Long invoice(long group, int status, String matched, String billNos) {
        Long id = rows.invoice("invoice_code", "MATCH11", "purchaser_group_id", group, "purchaser_company_id", group, "status", status,
                "amount_with_tax", "1000", "match_amount", matched, "bussiness_no", billNos);
        ids.add(id);
        return id;
    }

    /**
     * tag_from tells the two kinds apart: in the first test the tag_from 0 tag ends up as
     * business_tag, while tag_from 1 tags are replaced or cleared.
     */
    private void tag(Long invoiceId, String tag, int from) {
        rows.jdbc().update("insert into pim_invoice_business_tag (invoice_id, tag, tag_from) values (?, ?, ?)", invoiceId, tag, from);
    }

    private List<String> tags(Long invoiceId, int from) {
        return rows.jdbc().queryForList("select tag from pim_invoice_business_tag where invoice_id = ? and tag_from = ?", String.class, invoiceId, from);
    }

    /**
     * Every bean carries the same charge-up number, charge-up status and type, so only id, match
     * type, amount and bill number differ between invoices.
     */
    private static MsMatchBean bean(Long invoiceId, int matchType, String amount, String billNo) {
        MsMatchBean bean = new MsMatchBean();
        bean.setInvoiceId(invoiceId);
        bean.setMatchType(matchType);
        bean.setMatchAmount(amount);
        bean.setBussinessNo(billNo);
        bean.setAbleConfirm(false);
        bean.setSalesbillChargeUpNo("CU1");
        bean.setSalesbillChargeUpStatus(1);
        bean.setSalesbillType("T1");
        return bean;
    }

    private static MsPimInvoiceBase base(Long invoiceId, int matchStatus, int matchType, String billNo, String amount) {
        MsPimInvoiceBase base = new MsPimInvoiceBase();
        base.setInvoiceId(invoiceId);
        base.setMatchStatus(matchStatus);
        base.setMatchType(matchType);
        base.setBussinessNo(billNo);
        base.setMatchAmount(amount);
        return base;
    }

    /**
     * concat_ws skips NULL arguments, so nullable columns are wrapped in ifnull to keep each field
     * in a fixed position; match_amount prints with six decimals.
     */
    private String match(Long id) {
        return rows.jdbc().queryForObject("select concat_ws(' ', match_status, match_amount, bussiness_no, ifnull(charge_up_status, 'null'),"
                + " ifnull(charge_up_no, 'null'), ifnull(business_tag, 'null')) from pim_invoice_main where id = ?", String.class, id);
    }

    private List<Integer> matchStatuses(Long a, Long b) {
        return rows.jdbc().queryForList("select match_status from pim_invoice_main where id in (?, ?) order by id", Integer.class, a, b);
    }
}
