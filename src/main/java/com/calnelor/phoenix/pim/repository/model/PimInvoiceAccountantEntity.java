/*
 * A Lombok @Data bean for one invoice accountant row: an invoice's number and code within a
 * tenant, a status, a paper drew date and the creation and update audit fields.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_invoice_accountant (invoice accountant info).
 */
@Data
public class PimInvoiceAccountantEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer status;
    private Long tenantId;
    private String invoiceNo;
    private String invoiceCode;
    /**
     * Stored as a String, not a Date, so its format is whatever the writer stores.
     */
    private String paperDrewDate;
    private Long createUserId;
    private Long updateUserId;
    private String createUserName;
    private String updateUserName;
    private Date createTime;
    private Date updateTime;
}
