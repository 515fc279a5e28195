package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_invoice_attach_image, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceAttachImageDao extends BaseDao {
    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceAttachImageEntity> selectByExample(PimInvoiceAttachImageExample example);

    int insertSelective(PimInvoiceAttachImageEntity record);

    int updateByPrimaryKeySelective(PimInvoiceAttachImageEntity record);
}
