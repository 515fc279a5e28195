package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.repository.model.PimTagTaxDispositionEntity;
import com.calnelor.xplatdata.base.BaseDaoExt;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Hand-written queries of table pim_tag_tax_disposition.
 */
@Mapper
public interface PimTagTaxDispositionDaoExt extends BaseDaoExt {

    /**
     * Inserts the records; a record whose (tag, taxRate) already exists updates that row's
     * disposition instead. The list must not be empty.
     */
    int batchUpsert(@Param("records") List<PimTagTaxDispositionEntity> records);
}
