/*
 * One invoice page row: id and numbers, buyer and seller, the date as text, the three amounts as
 * BigDecimal, and the status codes.
 */
package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One invoice of a page. The property names are the export field keys.
 */
@Data
public class MsPimInvoiceRow {

    private Long id;

    private String invoiceNo;

    private String invoiceCode;

    private String invoiceType;

    private String purchaserName;

    private String purchaserTaxNo;

    private Long purchaserOrgId;

    private String sellerName;

    private String sellerTaxNo;

    private String paperDrewDate;

    private BigDecimal amountWithTax;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    /**
     * status, authStatus, chargeUpStatus and paymentStatus are numeric codes; this class gives
     * them no labels.
     */
    private Integer status;

    private Integer authStatus;

    private Integer chargeUpStatus;

    private String chargeUpPeriod;

    private Integer paymentStatus;
}
