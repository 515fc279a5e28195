package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.bean.InvoiceItemSumEntity;
import com.calnelor.phoenix.pim.client.model.InvoiceItemRequestDTO;
import com.calnelor.xplatdata.base.BaseDaoExt;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: Mybatis表invoice_item的扩展接口
*/
@Mapper
public interface PimInvoiceItemDaoExt extends BaseDaoExt {

    /**
     * sumCargoQuantity of cargoQuantity sum
     *
     * @param invoiceIdList  id of invoice
     * @param cargoNameList  cargo name list
     * @return list
     */
    List<InvoiceItemSumEntity> sumCargoQuantity(@Param("invoiceIds") List<Long> invoiceIdList,
                                                @Param("cargoNames") List<String> cargoNameList);

    /**
     * sumCargoQuantityRelationQuery of cargoQuantity sum
     *
     * @param param             invoice item request dto
     * @param invoiceStatusList invoice status list
     * @param cargoNameList     cargo name list
     * @return list
     */
    List<InvoiceItemSumEntity> sumCargoQuantityRelationQuery(@Param("params") InvoiceItemRequestDTO param,
                                                             @Param("invoiceStatusList") List<Integer> invoiceStatusList,
                                                             @Param("cargoNames") List<String> cargoNameList);

}
