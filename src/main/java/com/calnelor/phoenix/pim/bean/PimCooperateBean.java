/*
 * Carries one invoice's cooperation state between buyer and seller tax numbers; Lombok @Data
 * generates accessors, equals, hashCode and toString.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * C端后台协同状态数据.
 **/
@Data
public class PimCooperateBean {
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String invoiceCode;
    private String invoiceNo;
    /**
     * The status and time fields are primitives, so they read zero, never null, when not set.
     */
    private int authStatus;
    private String authBussiDate;
    private String scanImageUrl;
    private long scanTime;
    private int paymentStatus;
    private String paymentDate;
    private int status;
    private int retreatStatus;
    private String invoiceType;
    private String recogDeductionImageUrl;
    private String recogInvoiceImageUrl;
    private int recogStatus;
}
