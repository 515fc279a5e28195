/*
 * Names invoice line items by id and the single match status to set on them.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBatchUpdateInvoiceItemMatchStatusRequest {

    private List<Long> invoiceItemIds;

    private String itemMatchStatus;
}
