/*
 * Envelope for an auth sync message: message id, source code, the invoice main, its line items and
 * an operation remark.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceSyncAuthRequest {

    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncAuthMain invoiceMain;

    private List<MsPimInvoiceSyncDetail> invoiceDetails;

    private String opRemark;
}
