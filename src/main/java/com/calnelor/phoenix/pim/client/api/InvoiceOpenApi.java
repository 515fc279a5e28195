/*
 * Declares the open API contract: five POST endpoints, each taking a JSON body. Four return an
 * MsPimInvoiceResponse, and the cargo quantity sum returns an InvoiceItemSumResponse. Controllers
 * that implement this interface inherit these mappings, so a path changed here changes the served
 * endpoint.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.InvoiceItemRequestDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceItemSumResponse;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MsAddTagTaxDispositionRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateFieldRequest;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The open API endpoints (under the MSApiV1Pim base path).
 */
public interface InvoiceOpenApi {

    @PostMapping("/invoice/open/business-status")
    MsPimInvoiceResponse businessStatusChange(@RequestBody MsBusinessStatusChangeRequest request);

    @PostMapping("/invoice/open/custom-field")
    MsPimInvoiceResponse batchUpdateCustomField(@RequestBody MsBatchUpdateFieldRequest request);

    @PostMapping("/invoice/open/tag-tax-disposition")
    MsPimInvoiceResponse addTagTaxDisposition(@RequestBody MsAddTagTaxDispositionRequest request);

    @PostMapping("/invoice/open/invoice-delete")
    MsPimInvoiceResponse invoiceDelete(@RequestBody InvoiceOperateDTO request);

    @PostMapping("/invoice/open/item-cargo-sum")
    InvoiceItemSumResponse itemCargoSumQuantity(@RequestBody @Validated InvoiceItemRequestDTO request);
}
