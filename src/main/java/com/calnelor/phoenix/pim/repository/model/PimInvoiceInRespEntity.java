/*
 * Row object for a reply to an inbound request, linked by request id and message ids, holding the
 * reply content, its send status and the invoice it concerns.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_in_resp (reply log).
 */
@Data
public class PimInvoiceInRespEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long reqId;
    private Long reqMsgId;
    private Long respMsgId;
    private String invoiceCode;
    private String invoiceNo;
    private String respContent;
    /**
     * 0 to send, 1 sent, 2 failed.
     */
    private Integer respStatus;
    private Date createTime;
    private Date respTime;
}
