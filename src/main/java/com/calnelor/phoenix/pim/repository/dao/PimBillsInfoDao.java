package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * Mapper of table pim_bills_info, in the generated shape.
 * The int results of the write methods are affected-row counts as MyBatis reports them.
 */
@Mapper
public interface PimBillsInfoDao extends BaseDao {
    /**
     * Returns an empty list, not null, when nothing matches.
     */
    List<PimBillsInfoEntity> selectByExample(PimBillsInfoExample example);

    int updateByPrimaryKeySelective(PimBillsInfoEntity record);

    int insertSelective(PimBillsInfoEntity record);

    int deleteByExample(PimBillsInfoExample example);
}
