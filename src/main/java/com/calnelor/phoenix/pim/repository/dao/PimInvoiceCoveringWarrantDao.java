package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_covering_warrant, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceCoveringWarrantDao extends BaseDao {
    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceCoveringWarrantEntity> selectByExample(PimInvoiceCoveringWarrantExample example);

    int updateByPrimaryKeySelective(PimInvoiceCoveringWarrantEntity record);

    int insertSelective(PimInvoiceCoveringWarrantEntity record);
}
