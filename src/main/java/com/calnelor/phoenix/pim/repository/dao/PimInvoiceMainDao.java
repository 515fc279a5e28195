package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Mapper of table pim_invoice_main, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimInvoiceMainDao extends BaseDao {
    long countByExample(PimInvoiceMainExample example);

    int deleteByExample(PimInvoiceMainExample example);

    int insertSelective(PimInvoiceMainEntity record);

    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimInvoiceMainEntity> selectByExample(PimInvoiceMainExample example);

    /**
     * Returns null when no row has that id.
     */
    PimInvoiceMainEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimInvoiceMainEntity record, @Param("example") PimInvoiceMainExample example);

    int updateByPrimaryKeySelective(PimInvoiceMainEntity record);

    /**
     * The first matching row (LIMIT 1), or null when nothing matches.
     */
    PimInvoiceMainEntity selectOneByExample(PimInvoiceMainExample example);
}
