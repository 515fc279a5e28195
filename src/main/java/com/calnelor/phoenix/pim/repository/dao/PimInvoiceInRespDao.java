package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.xplatdata.base.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_in_resp, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceInRespDao extends BaseDao {
    int insertSelective(PimInvoiceInRespEntity record);

    int updateByPrimaryKeySelective(PimInvoiceInRespEntity record);
}
