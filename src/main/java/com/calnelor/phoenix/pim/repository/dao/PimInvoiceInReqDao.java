package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.xplatdata.base.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_in_req, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceInReqDao extends BaseDao {
    long countByExample(PimInvoiceInReqExample example);

    /**
     * The first matching row (LIMIT 1), or null when nothing matches.
     */
    PimInvoiceInReqEntity selectOneByExample(PimInvoiceInReqExample example);

    int insertSelective(PimInvoiceInReqEntity record);

    int updateByPrimaryKeySelective(PimInvoiceInReqEntity record);
}
