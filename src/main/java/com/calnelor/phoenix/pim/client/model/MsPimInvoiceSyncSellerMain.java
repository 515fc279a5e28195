/*
 * Seller-side invoice state for sync: ids, status and sign-for status, PDF and OFD URLs, red
 * fields with the origin invoice, the business link, recognition results and amounts, then the
 * shared invoice data. The direct, extract and manual main types extend it without adding
 * anything, so a property added here reaches all three.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * The invoice of a seller sync request (direct, extract, manual). Amounts are decimal text.
 * recogResponseTime is epoch milliseconds.
 */
@Data
public class MsPimInvoiceSyncSellerMain {

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private Integer status;

    private Integer signForStatus;

    private Long sellerInvoiceId;

    private Long purchaserCompanyId;

    private String pdfUrl;

    private String ofdUrl;

    private Integer saleListFlag;

    private Integer redStatus;

    private Long bussinessId;

    private String bussinessNo;

    private String recogInvoiceImageUrl;

    /**
     * recogResponseTime is a Long here, whereas the recognize sync main carries it as a Date.
     */
    private Long recogResponseTime;

    private String recogUserName;

    private Integer recogStatus;

    private String recogChargeImageUrl;

    private String ext1;

    private String originInvoiceNo;

    private String originInvoiceCode;

    private String redNotificationNo;

    private Long redUserId;

    private String redUserName;

    private String redRemark;

    /**
     * The amounts stay strings here, while MsPimInvoiceSyncDetail carries its amounts as
     * BigDecimal.
     */
    private String amountWithTax;

    private String amountWithoutTax;

    private String taxAmount;

    /**
     * The invoice data, as in PimCommonUtil.SYNC_COMM_FIELDS_MAIN.
     */
    private String invoiceType;

    private String paperDrewDate;

    private Long purchaserGroupId;

    private Long purchaserOrgId;

    private String purchaserTaxNo;

    private String purchaserName;

    private String sellerTaxNo;

    private String sellerName;

    /**
     * sellerGroupId has no counterpart in the verify main, which holds only purchaser group and
     * organisation ids.
     */
    private Long sellerGroupId;
}
