/*
 * Holds the invoice-level fields of a synced seller invoice. These are its identity and status,
 * and the purchaser and seller with their tax numbers, groups, ids and names. It also holds the
 * PDF, OFD and scan image locations and the sales bill it belongs to. The red-letter data names
 * the original invoice, the notification number and the user. The amounts are strings, so any
 * comparison or sum needs parsing first.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * The invoice of a seller message. Amounts are decimal text; imageUploadStatus is set from the message
 * header.
 */
@Data
public class MsPimInvoiceSyncSellerInvoiceMain {

    private Long id;

    private String invoiceNo;

    private String invoiceCode;

    private Integer status;

    private String purchaserTaxNo;

    private String sellerTaxNo;

    private Long purchaserGroupId;

    private Long sellerGroupId;

    private Long purchaserId;

    private Long sellerId;

    private String remark;

    private String pdfPath;

    private String ofdPath;

    private String scanImageUrl;

    private Long salesbillId;

    private String salesbillNo;

    private Integer saleListFileFlag;

    private Integer redFlag;

    private String originInvoiceNo;

    private String originInvoiceCode;

    private String redNotificationNo;

    private Long redUserId;

    private String redUserName;

    private String redRemark;

    private String amountWithTax;

    private String amountWithoutTax;

    private String taxAmount;

    private String imageUploadStatus;

    private String invoiceType;

    private String paperDrewDate;

    private Long purchaserOrgId;

    private String purchaserName;

    private String sellerName;
}
