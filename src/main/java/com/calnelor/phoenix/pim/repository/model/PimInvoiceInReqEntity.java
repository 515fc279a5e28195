/*
 * Row object for one inbound request log entry: its source, message id, processing status, remark
 * and times, the try counters, and the invoice code and number it concerns.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_in_req (inbound request log).
 */
@Data
public class PimInvoiceInReqEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer reqFrom;
    private Long reqMsgId;
    private Integer processStatus;
    private String processRemark;
    private Date createTime;
    private Date processTime;
    private Integer tryNum;
    private Integer currentNum;
    private String invoiceCode;
    private String invoiceNo;
}
