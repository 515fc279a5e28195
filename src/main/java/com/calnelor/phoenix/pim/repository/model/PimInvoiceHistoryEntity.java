package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_history (what each sync wrote to an invoice).
 */
@Data
public class PimInvoiceHistoryEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long invoiceId;
    private Integer origin;
    /**
     * 0 insert, 1 update.
     */
    private Integer opFlag;
    private Long opUserId;
    private String opUserName;
    private String opRemark;
    /**
     * The written invoice fields as JSON.
     */
    private String content;
    private Date createTime;
}
