/*
 * Declares the conversion of an invoice query DTO into the page request; the Spring component
 * model makes the mapper an injectable bean.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.InvoiceQueryDTO;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface InvoiceQueryMapper {

    MsPimInvoiceGetPageRequest toMsGetPageRequest(InvoiceQueryDTO request);
}
