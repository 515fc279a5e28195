/*
 * Declares the invoice query contract. It has a paged search driven by the parameter groups of
 * InvoiceQueryDTO, and a lookup of one invoice's purchaser information exceptions by the id in the
 * path.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.InvoiceQueryDTO;
import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The invoice query endpoints (under the MSApiV1Pim base path).
 */
public interface InvoiceQueryApi {

    /**
     * The page to read comes from pageIndex and pageRowCount in the request body.
     */
    @PostMapping("/invoice/query/page")
    MsPimInvoiceGetPageResponse getInvoiceByPage(@RequestBody InvoiceQueryDTO request);

    @GetMapping("/invoice/{invoiceId}/purchaser-info-exception")
    MSResponse getInvoicePurchaserInfoException(@PathVariable("invoiceId") Long invoiceId);
}
