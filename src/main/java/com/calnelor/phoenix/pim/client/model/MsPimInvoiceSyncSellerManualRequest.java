/*
 * Envelope for a manual seller sync: message id, source code, the invoice main, its line items and
 * the linked sales bills.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceSyncSellerManualRequest {

    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncSellerManualMain invoiceMain;

    private List<MsPimInvoiceSyncDetail> invoiceDetails;

    private List<MsPimInvoiceSyncSalesbill> salesBills;
}
