/*
 * Envelope for a recognition sync: message id, source code and the invoice main, with no line
 * items.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncRecognizeRequest {

    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncRecognizeMain invoiceMain;
}
