/*
 * Maps a polled invoice to a customs payment form. The invoice number becomes the payment number,
 * the auth tax period the tax period, and the auth sync status isCheck. Three fields are read from
 * the nested invoiceExtend.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareCustomsPaymentForm;
import com.calnelor.phoenix.pim.sqs.janus.model.InvoicePollDto;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface InvoicePollMapper {
    @Mappings({
            @Mapping(target = "customsPaymentNo", source = "invoiceNo"),
            @Mapping(target = "taxPeriod", source = "authTaxPeriod"),
            @Mapping(target = "isCheck", source = "authSyncStatus"),
            @Mapping(target = "manageStatus", source = "invoiceExtend.manageStatus"),
            @Mapping(target = "ensureTime", source = "invoiceExtend.ensureTime"),
            @Mapping(target = "userName", source = "invoiceExtend.userName")
    })
    TaxWareCustomsPaymentForm map(InvoicePollDto.Invoice invoice);
}
