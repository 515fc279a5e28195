/*
 * Row object for a report snapshot: the state of one invoice of a company tax number in a
 * generation month. It records the type, draw date, untaxed and tax amounts, status,
 * authentication fields and charge-up status.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Table pim_invoice_snapshot (report snapshots).
 */
@Data
public class PimInvoiceSnapshotEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String generateMonth;
    private String companyTaxNo;
    private Long invoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private String invoiceType;
    private String paperDrewDate;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private Integer status;
    private Integer authStatus;
    private Integer authUse;
    private String authTaxPeriod;
    private String authBussiDate;
    private Integer chargeUpStatus;
    private Date createTime;
}
