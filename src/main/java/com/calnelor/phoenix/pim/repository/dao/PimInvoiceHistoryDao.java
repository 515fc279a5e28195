package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.xplatdata.base.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_history, in the generated shape.
 */
@Mapper
public interface PimInvoiceHistoryDao extends BaseDao {
    int insertSelective(PimInvoiceHistoryEntity record);
}
