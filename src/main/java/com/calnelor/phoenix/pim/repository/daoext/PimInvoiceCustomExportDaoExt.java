package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.xplatdata.base.BaseDaoExt;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Hand-written queries of table pim_invoice_custom_export.
 */
@Mapper
public interface PimInvoiceCustomExportDaoExt extends BaseDaoExt {

    /**
     * The columns the user of the tenant chose, in the order they were saved.
     */
    List<PimInvoiceCustomExportEntity> selectByUser(@Param("groupId") Long groupId, @Param("userId") Long userId);
}
