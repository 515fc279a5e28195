package com.calnelor.phoenix.pim.client.model;

import java.util.Date;

import lombok.Data;

@Data
public class MsPimInvoiceSyncRecognizeMain {

    private String invoiceCode;

    private String invoiceNo;

    private String purchaserTaxNo;

    private Long purchaserGroupId;

    /**
     * The invoice data (amounts as text) and the recognition fields, named as on PimInvoiceMainEntity; businessTag is a comma list.
     */
    private String invoiceType;

    private String paperDrewDate;

    private Long purchaserOrgId;

    private String purchaserName;

    private String sellerTaxNo;

    private String sellerName;

    private String amountWithTax;

    private String amountWithoutTax;

    private String taxAmount;

    private Integer status;

    private Long recogInvoiceId;

    private String recogInvoiceImageUrl;

    private String recogUserName;

    private Integer recogStatus;

    private Date recogResponseTime;

    private String businessTag;
}
