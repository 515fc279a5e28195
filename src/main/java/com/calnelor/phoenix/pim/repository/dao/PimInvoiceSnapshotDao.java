package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_snapshot, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceSnapshotDao extends BaseDao {
    int deleteByExample(PimInvoiceSnapshotExample example);

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceSnapshotEntity> selectByExample(PimInvoiceSnapshotExample example);

    /**
     * batchInsert (the list must not be empty)
     *
     * @param records
     */
    int batchInsert(List<PimInvoiceSnapshotEntity> records);
}
