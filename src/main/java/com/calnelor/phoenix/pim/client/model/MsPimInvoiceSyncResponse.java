/*
 * Reply to a sync message: its msgId, an originalMsgId, the invoice code and number, and a result
 * code and message.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncResponse {

    private Long msgId;

    private Long originalMsgId;

    private String invoiceCode;

    private String invoiceNo;

    private Integer code;

    private String message;
}
