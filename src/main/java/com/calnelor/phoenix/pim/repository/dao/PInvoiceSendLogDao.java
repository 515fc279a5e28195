/*
 * MyBatis mapper for the invoice send log: Example objects carry the criteria for the byExample
 * queries, and batch methods take lists of entities. Write methods return the affected row count,
 * for instance 0 when no row matches.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PInvoiceSendLogEntity;
import com.calnelor.phoenix.pim.repository.model.PInvoiceSendLogExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PInvoiceSendLogDao extends BaseDao {
    long countByExample(PInvoiceSendLogExample example);

    int deleteByExample(PInvoiceSendLogExample example);

    int deleteByPrimaryKey(Long id);

    int insert(PInvoiceSendLogEntity record);

    int insertSelective(PInvoiceSendLogEntity record);

    List<PInvoiceSendLogEntity> selectByExample(PInvoiceSendLogExample example);

    /**
     * Returns null when no row has the given id.
     */
    PInvoiceSendLogEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PInvoiceSendLogEntity record, @Param("example") PInvoiceSendLogExample example);

    int updateByExample(@Param("record") PInvoiceSendLogEntity record, @Param("example") PInvoiceSendLogExample example);

    int updateByPrimaryKeySelective(PInvoiceSendLogEntity record);

    int updateByPrimaryKey(PInvoiceSendLogEntity record);

    /**
     * selectOne
     *
     * @param example
     */
    PInvoiceSendLogEntity selectOneByExample(PInvoiceSendLogExample example);

    /**
     * batchInsert
     *
     * @param records
     */
    int batchInsert(List<PInvoiceSendLogEntity> records);

    /**
     * batchInsertSelective
     *
     * @param records
     * @param columns
     */
    int batchInsertSelective(@Param("records") List<PInvoiceSendLogEntity> records, @Param("columns") String... columns);

    /**
     * batchUpdate
     *
     * @param recordList
     */
    int batchUpdate(@Param("recordList") List<PInvoiceSendLogEntity> recordList);
}
