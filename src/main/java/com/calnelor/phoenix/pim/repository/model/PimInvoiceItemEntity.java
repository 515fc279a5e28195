/*
 * Row object for one invoice line item, tied to its invoice by id, number and code, with its match
 * status, cargo name, quantity, tax rate and its untaxed, tax and taxed amounts.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Table pim_invoice_item (invoice line item).
 */
@Data
public class PimInvoiceItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long invoiceId;
    private String invoiceNo;
    private String invoiceCode;
    private String itemMatchStatus;
    private String cargoName;
    private BigDecimal quantity;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal amountWithTax;
    private BigDecimal taxRate;
    private Date createTime;
}
