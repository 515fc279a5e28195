/*
 * Tests the extended main-invoice DAO in three areas: a column-restricted example for select and
 * count, updates that write null to named properties, and the item detail queries for a list of
 * orgs. Rows come from the shared rows helper and are read back with plain JDBC through row.
 */
package com.calnelor.phoenix.pim.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PimInvoiceMainDaoExtTest extends PimTestBase {
    @Autowired
    private PimInvoiceMainDaoExt mainDaoExt;

    @Test
    public void selectByExtExampleReadsOnlyTheAddedColumns() {
        // Two rows with different payment data; the criteria keep only id by matching code C1.
        Long id = rows.invoice("payment_status", 2, "payment_amount", "5", "invoice_code", "C1");
        Long other = rows.invoice("payment_status", 1);
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        example.createCriteria().andIdIn(Arrays.asList(id, other)).andInvoiceCodeEqualTo("C1");
        // Only these columns are selected, so every other property comes back null even where the
        // row has a value, as payment_amount and invoice_no show.
        example.addField("id").addField("payment_status");

        List<PimInvoiceMainEntity> list = mainDaoExt.selectByExample(example);
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getId());
        assertEquals(Integer.valueOf(2), list.get(0).getPaymentStatus());
        assertNull(list.get(0).getPaymentAmount());
        assertNull(list.get(0).getInvoiceNo());
        // The count uses the same criteria and is unaffected by the field list.
        assertEquals(Long.valueOf(1), mainDaoExt.countByExample(example));
    }

    @Test(expected = IllegalArgumentException.class)
    public void addFieldRejectsAnUnknownColumn() {
        // A name that is not a known column, here one with appended SQL, raises
        // IllegalArgumentException.
        new PimInvoiceMainExtExample().addField("id, (select 1)");
    }

    @Test
    public void updateByPrimaryKeySelectiveAlsoWritesTheNamedNulls() {
        Long id = rows.invoice("audit_name", "before", "audit_time", "2024-01-02 03:04:05", "sign_for_time", "2024-01-02 03:04:05");
        PimInvoiceMainEntity record = new PimInvoiceMainEntity();
        record.setId(id);
        // Only auditStatus is set; null properties are skipped unless they are named in the list.
        record.setAuditStatus(1);

        // The list names the Java property auditTime, and its column audit_time is written as
        // null, while sign_for_time and audit_name keep their values.
        assertEquals(1, mainDaoExt.updateByPrimaryKeySelective(record, Collections.singletonList("auditTime")));
        Map<String, Object> row = row(id);
        assertNull(row.get("audit_time"));
        assertNotNull(row.get("sign_for_time"));
        assertEquals("before", row.get("audit_name"));
        assertEquals(1, ((Number) row.get("audit_status")).intValue());
    }

    @Test
    public void batchUpdateByPrimaryKeysSelectiveAppliesTheTemplateToEachId() {
        Long first = rows.invoice("recog_user_name", "u", "recog_response_time", "2024-01-02 03:04:05");
        Long second = rows.invoice("recog_user_name", "u", "recog_response_time", "2024-01-02 03:04:05");
        Long untouched = rows.invoice("recog_user_name", "u", "recog_response_time", "2024-01-02 03:04:05");
        PimInvoiceMainEntity template = new PimInvoiceMainEntity();
        // An empty string and 0 are non-null, so a selective update writes them.
        template.setRecogUserName("");
        template.setRecogInvoiceId(0L);

        // The return value counts updated rows, 2 for the two ids; untouched is outside the id
        // list and keeps its values.
        assertEquals(2, mainDaoExt.batchUpdateByPrimaryKeysSelective(template, Arrays.asList(first, second), Arrays.asList("recogResponseTime")));
        for (Long id : Arrays.asList(first, second)) {
            assertNull(row(id).get("recog_response_time"));
            assertEquals("", row(id).get("recog_user_name"));
        }
        assertNotNull(row(untouched).get("recog_response_time"));
        assertEquals("u", row(untouched).get("recog_user_name"));
    }

    @Test
    public void detailQueriesJoinItemsOfTheOrgsInvoicesInTheStatuses() {
        // nanoTime gives an org id unlikely to have rows from other runs.
        long org = System.nanoTime();
        Long shown = rows.invoice("purchaser_org_id", org, "status", 1, "purchaser_name", "P", "seller_tax_no", "S1", "invoice_code", "C");
        Long deleted = rows.invoice("purchaser_org_id", org, "status", 9);
        Long firstItem = rows.item(shown, "invoice_no", "N1", "amount_with_tax", "10.5", "tax_rate", "0.06", "create_time", "2024-01-01 00:00:00");
        Long lastItem = rows.item(shown, "invoice_no", "N1", "create_time", "2024-01-02 00:00:00");
        rows.item(deleted, "invoice_no", "N2");

        List<Integer> status = Arrays.asList(1, 2);
        // Both items of shown count. deleted has status 9, which is outside the list, so its item
        // is dropped.
        assertEquals(Long.valueOf(2), mainDaoExt.countDetailWithoutParam(Collections.singletonList(org), status));
        // Sorted by item create time descending with one row per call; the fifth argument 0 gives
        // the newest item and 1 the one after.
        List<PimDetailInvoiceBean> page1 = mainDaoExt.selectDetailWithoutParam(Collections.singletonList(org), status, "i.create_time", "desc", 0, 1);
        assertEquals(1, page1.size());
        assertEquals(lastItem, page1.get(0).getItemId());
        List<PimDetailInvoiceBean> page2 = mainDaoExt.selectDetailWithoutParam(Collections.singletonList(org), status, "i.create_time", "desc", 1, 1);
        // The bean joins invoice columns (purchaser name, seller tax number) with item columns
        // (invoice number, amount, tax rate).
        PimDetailInvoiceBean bean = page2.get(0);
        assertEquals(firstItem, bean.getItemId());
        assertEquals(shown, bean.getInvoiceId());
        assertEquals("N1", bean.getInvoiceNo());
        assertEquals("P", bean.getPurchaserName());
        assertEquals("S1", bean.getSellerTaxNo());
        assertEquals(0, new BigDecimal("10.5").compareTo(bean.getAmountWithTax()));
        assertEquals(0, new BigDecimal("0.06").compareTo(bean.getTaxRate()));
        // An empty org list matches nothing and counts 0.
        assertEquals(Long.valueOf(0), mainDaoExt.countDetailWithoutParam(Collections.emptyList(), status));
    }

    private Map<String, Object> row(Long id) {
        // The map's keys are column names, as the assertions use them.
        return rows.jdbc().queryForMap("select * from pim_invoice_main where id = ?", id);
    }
}
