/*
 * Envelope for a verification sync: message id, source code, the invoice main and its line items.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceSyncVerifyRequest {

    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncVerifyMain invoiceMain;

    private List<MsPimInvoiceSyncDetail> invoiceDetails;
}
