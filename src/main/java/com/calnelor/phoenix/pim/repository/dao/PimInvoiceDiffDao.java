package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_diff, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceDiffDao extends BaseDao {
    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceDiffEntity> selectByExample(PimInvoiceDiffExample example);

    /**
     * batchInsert (the list must not be empty)
     *
     * @param records
     */
    int batchInsert(List<PimInvoiceDiffEntity> records);
}
