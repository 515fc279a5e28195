/*
 * Drives the company report endpoints over HTTP with invoices whose purchaser tax number is this
 * test's key. generate builds a month's report, search/{row} lists a row's invoices, and compare
 * lists the differences recorded when the month is generated again. The expected lists pin which
 * invoice fields put an invoice into which row. Requests with a blank parameter or for an unserved
 * row are refused with a message.
 */
package com.calnelor.phoenix.pim.controller;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;

public class ReportControllerTest extends PimTestBase {
    private static final String BASE = "/ms/api/v1/pim/report/company/";
    private static final String MAY = "202405";

    @Autowired
    private TestRestTemplate rest;

    @After
    public void tearDown() {
        // Snapshot and diff rows are keyed by company tax number and are deleted here; JUnit runs
        // this subclass's @After before the base class's row cleanup.
        rows.jdbc().update("delete from pim_invoice_snapshot where company_tax_no = ?", rows.key());
        rows.jdbc().update("delete from pim_invoice_diff where company_tax_no = ?", rows.key());
    }

    @Test
    public void generatedReportListsEachRowsInvoices() {
        Long special = invoice("s", 3, 1, MAY, null, 1, 1, "20240420");
        Long vehicle = invoice("v", 6, 1, null, "20240510", 1, 0, "20240502");
        Long toll = invoice("ct", 3, 2, MAY, null, 1, null, "20240503");
        Long cancelled = invoice("c", 1, null, null, null, 2, null, "20240505");
        Long june = invoice("s", 3, 1, "202406", null, 1, 1, "20240515");
        // This April-period invoice and the status-9 one below appear in none of the checked rows,
        // since each expected list is compared in full.
        invoice("s", 3, 1, "202404", null, 1, 1, "20240415");
        invoice("s", 1, null, null, null, 9, null, "20240510");
        assertEquals(Boolean.TRUE, post("generate", rows.key(), MAY).get("data"));

        Map<Integer, List<Long>> expected = new LinkedHashMap<>();
        expected.put(1, Arrays.asList(special));
        expected.put(2, Arrays.asList(vehicle));
        // Row 4 is served but lists nothing for this data.
        expected.put(4, Arrays.asList());
        expected.put(7, Arrays.asList(toll));
        expected.put(9, Arrays.asList(cancelled));
        expected.put(14, Arrays.asList(june));
        expected.put(16, Arrays.asList(special));
        expected.put(17, Arrays.asList(vehicle, toll));
        expected.put(18, Arrays.asList(june));
        expected.put(19, Arrays.asList(cancelled));
        expected.put(21, Arrays.asList(cancelled));
        // Each row is compared as an ordered list, so order within a row counts too, as with row
        // 17's vehicle invoice before the toll one.
        expected.forEach((row, ids) -> assertEquals("row " + row, ids, invoiceIds(post("search/" + row, rows.key(), MAY))));
    }

    @Test
    public void blankInputAndUnservedRowsAreRefused() {
        // A blank tax number is refused just like an empty or null month.
        assertEquals("参数不能为空", post("search/1", " ", MAY).get("message"));
        assertEquals("参数不能为空", post("search/1", rows.key(), "").get("message"));
        assertEquals("参数不能为空", post("compare", rows.key(), null).get("message"));
        // These row numbers answer code 0 with an address message instead of data.
        for (int row : new int[] {3, 13, 20, 22}) {
            Map<String, Object> response = post("search/" + row, rows.key(), MAY);
            assertEquals(0, response.get("code"));
            assertEquals("地址不正确", response.get("message"));
        }
    }

    @Test
    public void secondGenerationRecordsWhatChanged() {
        Long changed = invoice("s", 3, 1, MAY, null, 1, 0, "20240420");
        Long dropped = invoice("s", 1, null, null, null, 1, 0, "20240521");
        invoice("s", 2, null, null, null, 1, 0, "20240522");
        post("generate", rows.key(), MAY);
        // Right after the first generation there is nothing to compare, so the list is empty.
        assertEquals(Arrays.asList(), post("compare", rows.key(), MAY).get("data"));

        // The old values 0 and 3 in the diffs below are what the first generation recorded for
        // this invoice.
        rows.jdbc().update("update pim_invoice_main set auth_status = 4, tax_amount = 13.5 where id = ?", changed);
        // Status 9 takes the invoice out of the report, so the second generation shows it as
        // removed.
        rows.jdbc().update("update pim_invoice_main set status = 9 where id = ?", dropped);
        Long added = invoice("v", 1, null, null, null, 1, 0, "20240523");
        post("generate", rows.key(), MAY);

        List<String> diffs = data(post("compare", rows.key(), MAY)).stream()
                .map(d -> d.get("invoiceId") + " " + d.get("fieldName") + " " + d.get("oldValue") + ">" + d.get("newValue"))
                .collect(Collectors.toList());
        // Field changes come before the added invoice, and the added one before the removed one;
        // the invoice values are built by concatenation, the key followed by a digit.
        assertEquals(Arrays.asList(changed + " taxAmount 0>13.5", changed + " authStatus 3>4",
                added + " invoice null>" + rows.key() + 3, dropped + " invoice " + rows.key() + 1 + ">null"), diffs);
        // Row 11 then lists only the changed invoice.
        assertEquals(Arrays.asList(changed), invoiceIds(post("search/11", rows.key(), MAY)));
    }

    /**
     * Arguments in order: invoice type, auth status, auth use, auth tax period, auth business
     * date, status, charge-up status and paper drew date; the purchaser tax number is always the
     * key.
     */
    private Long invoice(String type, Integer authStatus, Integer authUse, String authTaxPeriod, String authBussiDate,
                         Integer status, Integer chargeUpStatus, String paperDrewDate) {
        return rows.invoice("purchaser_tax_no", rows.key(), "invoice_type", type, "auth_status", authStatus, "auth_use", authUse,
                "auth_tax_period", authTaxPeriod, "auth_bussi_date", authBussiDate, "status", status,
                "charge_up_status", chargeUpStatus, "paper_drew_date", paperDrewDate);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, String taxNo, String month) {
        Map<String, String> body = new HashMap<>();
        // A HashMap keeps null values, so a null month is sent as an explicit null.
        body.put("companyTaxNo", taxNo);
        body.put("generateMonth", month);
        return rest.postForObject(BASE + path, body, Map.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> data(Map<String, Object> response) {
        // The response text is the assertion message, so a refused call shows why.
        assertEquals(response.toString(), 1, response.get("code"));
        return (List<Map<String, Object>>) response.get("data");
    }

    private static List<Long> invoiceIds(Map<String, Object> response) {
        // Read through Number because JSON ids come back as Integer or Long depending on their
        // size.
        return data(response).stream().map(s -> ((Number) s.get("invoiceId")).longValue()).collect(Collectors.toList());
    }
}
