/*
 * MyBatis binds both methods to mapped statements of the same name at runtime; the interface has
 * no code of its own, and callers get the int each statement returns.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.xplatdata.base.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_download, in the generated shape.
 */
@Mapper
public interface PimInvoiceDownloadDao extends BaseDao {
    int insertSelective(PimInvoiceDownloadEntity record);

    int updateByPrimaryKeySelective(PimInvoiceDownloadEntity record);
}
