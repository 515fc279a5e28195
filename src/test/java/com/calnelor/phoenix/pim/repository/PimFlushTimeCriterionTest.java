/*
 * Rebuilds the flush query PimFlushTimeHandler makes. It uses a generated PimInvoiceMainExample
 * with an update-time bound and a group exclusion, plus a raw SQL condition added through the
 * non-public addCriterion of the generated criteria superclass. Four rows each hit one exclusion,
 * and only the row changed after its last flush must remain.
 */
package com.calnelor.phoenix.pim.repository;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The raw criterion PimFlushTimeHandler adds by reflection selects the rows changed after their
 * last flush.
 */
public class PimFlushTimeCriterionTest extends PimTestBase {
    @Autowired
    private PimInvoiceMainDao mainDao;

    @Test
    public void reflectedCriterionSelectsRowsUpdatedAfterTheirFlush() throws Exception {
        // Arguments are SQL expressions, not values. stale changed an hour after its flush,
        // flushed has equal times, otherGroup is in group 8, and old was updated two hours ago.
        Long stale = invoice(7L, "now()", "now() - interval 1 hour");
        Long flushed = invoice(7L, "now()", "now()");
        Long otherGroup = invoice(8L, "now()", "now() - interval 1 hour");
        Long old = invoice(7L, "now() - interval 2 hour", "now() - interval 3 hour");

        // As the handler builds it, restricted to this test's rows.
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = example.createCriteria()
                .andUpdateTimeGreaterThan(new Date(System.currentTimeMillis() - 25 * 60 * 1000L));
        criteria.andPurchaserGroupIdNotEqualTo(8L);
        // addCriterion(String) is declared on the superclass and is not public, hence
        // getDeclaredMethod on getSuperclass and setAccessible.
        Method addCriterion = PimInvoiceMainExample.Criteria.class.getSuperclass().getDeclaredMethod("addCriterion", String.class);
        addCriterion.setAccessible(true);
        // flushed has a difference of zero and fails this condition.
        addCriterion.invoke(criteria, "update_time - flush_time > 1");
        // Limits the check to the four rows made here, so other rows in the table can't change the
        // count.
        criteria.andIdIn(Arrays.asList(stale, flushed, otherGroup, old));

        List<PimInvoiceMainEntity> found = mainDao.selectByExample(example);
        assertEquals(1, found.size());
        assertEquals(stale, found.get(0).getId());
    }

    private Long invoice(Long groupId, String updateTime, String flushTime) {
        Long id = rows.invoice("purchaser_group_id", groupId);
        // The times are concatenated into the SQL text, so callers pass expressions that the
        // database evaluates.
        rows.jdbc().update("update pim_invoice_main set update_time = " + updateTime + ", flush_time = " + flushTime + " where id = ?", id);
        return id;
    }
}
