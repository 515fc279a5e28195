package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_item, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceItemDao extends BaseDao {
    long countByExample(PimInvoiceItemExample example);

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceItemEntity> selectByExample(PimInvoiceItemExample example);

    int updateByPrimaryKeySelective(PimInvoiceItemEntity record);

    int deleteByExample(PimInvoiceItemExample example);

    int batchInsert(List<PimInvoiceItemEntity> records);
}
