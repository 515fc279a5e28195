package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.xplatdata.base.BaseDaoExt;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Hand-written queries of table pim_invoice_business_tag: an invoice's tags by origin (tagFrom).
 */
@Mapper
public interface PimInvoiceBusinessTagDaoExt extends BaseDaoExt {

    List<String> selectTags(@Param("invoiceId") Long invoiceId, @Param("tagFrom") Integer tagFrom);

    int deleteTags(@Param("invoiceId") Long invoiceId, @Param("tagFrom") Integer tagFrom);

    /**
     * The tags must not be empty.
     */
    int insertTags(@Param("invoiceId") Long invoiceId, @Param("tags") Collection<String> tags, @Param("tagFrom") Integer tagFrom);
}
