/*
 * Flattens an invoice line item and columns of its invoice into one list row. itemId and invoiceId
 * link the row back to both sources, so an invoice with several items yields several rows sharing
 * one invoiceId.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

import java.math.BigDecimal;

/**
 * One invoice line item with the invoice-row columns of its invoice (the detail list).
 */
@Data
public class PimDetailInvoiceBean {
    private Long itemId;
    private Long invoiceId;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal amountWithTax;
    private BigDecimal taxRate;
    private String invoiceNo;
    private String invoiceCode;
    private String purchaserName;
    private String purchaserTaxNo;
    private String sellerName;
    private String sellerTaxNo;
    private String invoiceType;
    private String paperDrewDate;
    private Integer authStatus;
    private Integer chargeUpStatus;
    private String chargeUpPeriod;
}
