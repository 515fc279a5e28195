/*
 * Checks that batchUpsert adds new (tag, tax rate) pairs and overwrites the disposition of pairs
 * that already exist, reading the table back with plain SQL. Every row uses the test's unique key
 * as its tag, so the row count and lookups only see this test's rows.
 */
package com.calnelor.phoenix.pim.repository;

import static org.junit.Assert.assertEquals;

import com.calnelor.phoenix.pim.PimTestBase;
import com.calnelor.phoenix.pim.repository.daoext.PimTagTaxDispositionDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimTagTaxDispositionEntity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class PimTagTaxDispositionDaoExtTest extends PimTestBase {
    @Autowired
    private PimTagTaxDispositionDaoExt dispositionDaoExt;

    @Test
    public void batchUpsertInsertsNewPairsAndUpdatesExistingOnes() {
        dispositionDaoExt.batchUpsert(Arrays.asList(entity("0.06", "d1"), entity("0.09", "d2")));
        assertEquals("d1", disposition("0.06"));
        assertEquals("d2", disposition("0.09"));

        // "0.060" differs from the stored "0.06" only in scale; a row count still at 2 and the d3
        // lookup show it is upserted onto the existing pair instead of becoming a third row.
        dispositionDaoExt.batchUpsert(Arrays.asList(entity("0.060", "d3")));
        assertEquals(Integer.valueOf(2), rows.jdbc().queryForObject(
                "select count(*) from pim_tag_tax_disposition where tag = ?", Integer.class, rows.key()));
        assertEquals("d3", disposition("0.06"));
        assertEquals("d2", disposition("0.09"));
    }

    /**
     * Builds an entity with this test's key as tag and the rate parsed from text, keeping the
     * scale as written ("0.060" has scale 3).
     */
    private PimTagTaxDispositionEntity entity(String taxRate, String disposition) {
        PimTagTaxDispositionEntity entity = new PimTagTaxDispositionEntity();
        entity.setTag(rows.key());
        entity.setTaxRate(new BigDecimal(taxRate));
        entity.setDisposition(disposition);
        entity.setCreateTime(new Date());
        return entity;
    }

    /**
     * queryForObject throws unless exactly one row matches, so each lookup also proves the (tag,
     * rate) pair is stored only once.
     */
    private String disposition(String taxRate) {
        return rows.jdbc().queryForObject("select disposition from pim_tag_tax_disposition where tag = ? and tax_rate = ?",
                String.class, rows.key(), new BigDecimal(taxRate));
    }
}
