/*
 * Declares the conversion of synced invoice detail lines into item entities; the Spring component
 * model makes it an injectable bean.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;

import java.util.List;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface PimInvoiceItemMapper {

    List<PimInvoiceItemEntity> map(List<MsPimInvoiceSyncDetail> details);
}
