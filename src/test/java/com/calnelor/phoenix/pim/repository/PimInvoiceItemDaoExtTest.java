/*
 * Tests the two quantity-summing queries of PimInvoiceItemDaoExt on three invoices that share a
 * purchaser tax number from rows.key(). sumCargoQuantity sums item quantities per cargo name over
 * given invoice ids. sumCargoQuantityRelationQuery instead picks invoices by tax number, paper
 * drew date range and status list. The tests depend on rows.key() returning the same value in
 * setUp and in the test method.
 */
package com.calnelor.phoenix.pim.repository;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.bean.InvoiceItemSumEntity;
import com.calnelor.phoenix.pim.client.model.InvoiceItemRequestDTO;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceItemDaoExt;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PimInvoiceItemDaoExtTest extends PimTestBase {
    @Autowired
    private PimInvoiceItemDaoExt itemDaoExt;

    private Long inJanuary;
    private Long inMarch;
    private Long cancelled;

    @Before
    public void setUp() {
        // inJanuary and inMarch have status 1 and differ in paper drew date; cancelled falls in
        // the queried range but has status 2.
        inJanuary = rows.invoice("purchaser_tax_no", rows.key(), "paper_drew_date", "20240115", "status", 1);
        inMarch = rows.invoice("purchaser_tax_no", rows.key(), "paper_drew_date", "20240301", "status", 1);
        cancelled = rows.invoice("purchaser_tax_no", rows.key(), "paper_drew_date", "20240120", "status", 2);
        // Per cargo, inJanuary has A 1.5 + 2 = 3.5 and B 3, inMarch has A 4, and cancelled has A
        // 10.
        rows.item(inJanuary, "cargo_name", rows.key() + "A", "quantity", "1.5");
        rows.item(inJanuary, "cargo_name", rows.key() + "A", "quantity", "2");
        rows.item(inJanuary, "cargo_name", rows.key() + "B", "quantity", "3");
        rows.item(inMarch, "cargo_name", rows.key() + "A", "quantity", "4");
        rows.item(cancelled, "cargo_name", rows.key() + "A", "quantity", "10");
    }

    @Test
    public void sumCargoQuantityGroupsTheGivenInvoicesByCargoName() {
        String a = rows.key() + "A";
        String b = rows.key() + "B";
        // The C name has no items, so it produces no entry rather than a zero.
        Map<String, BigDecimal> one = sums(itemDaoExt.sumCargoQuantity(Arrays.asList(inJanuary), Arrays.asList(a, b, rows.key() + "C")));
        assertEquals(2, one.size());
        // compareTo ignores scale, so 3.5 equals a stored 3.50 where equals would not.
        assertEquals(0, new BigDecimal("3.5").compareTo(one.get(a)));
        assertEquals(0, new BigDecimal("3").compareTo(one.get(b)));
        // Only the given invoices count, so 3.5 + 4 = 7.5 and cancelled's 10 is left out.
        Map<String, BigDecimal> two = sums(itemDaoExt.sumCargoQuantity(Arrays.asList(inJanuary, inMarch), Arrays.asList(a)));
        assertEquals(1, two.size());
        assertEquals(0, new BigDecimal("7.5").compareTo(two.get(a)));
    }

    @Test
    public void sumCargoQuantityRelationQueryFiltersOnTaxNoDatesAndStatus() {
        InvoiceItemRequestDTO request = new InvoiceItemRequestDTO();
        request.setPurchaserTaxNo(rows.key());
        request.setPaperDrewDateStart("20240101");
        request.setPaperDrewDateEnd("20240131");
        String a = rows.key() + "A";
        // inMarch is outside the date range and cancelled's status 2 is not in the list, leaving
        // inJanuary's 3.5 for A.
        Map<String, BigDecimal> sums = sums(itemDaoExt.sumCargoQuantityRelationQuery(request, Arrays.asList(1, 3, 4, 6), Arrays.asList(a)));
        assertEquals(1, sums.size());
        assertEquals(0, new BigDecimal("3.5").compareTo(sums.get(a)));
    }

    private static Map<String, BigDecimal> sums(List<InvoiceItemSumEntity> list) {
        // toMap throws on a repeated cargo name, so the query must return one row per name.
        return list.stream().collect(Collectors.toMap(InvoiceItemSumEntity::getCargoName, InvoiceItemSumEntity::getQuantity));
    }
}
