package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One invoice line item with the columns of its invoice.
 */
@Data
public class MsDetailRow {

    private Long itemId;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    private BigDecimal amountWithTax;

    private BigDecimal taxRate;

    private String invoiceType;

    private String purchaserName;

    private String purchaserTaxNo;

    private String sellerName;

    private String sellerTaxNo;

    private String paperDrewDate;

    private Integer authStatus;

    private Integer chargeUpStatus;

    private String chargeUpPeriod;
}
