/*
 * Declares the conversion of an invoice main entity into a logistics push bean, with invoiceSheet
 * and goodsCode explicitly left unmapped.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PushLogisticsBean;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper(componentModel = "spring")
public interface PimSendMapper {

    @Mapping(target = "invoiceSheet", ignore = true)
    @Mapping(target = "goodsCode", ignore = true)
    PushLogisticsBean entityToLogistics(PimInvoiceMainEntity entity);
}
