/*
 * Verification sync payload: invoice code and number, the verify record's id and the verifying
 * user, then the verified invoice data.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncVerifyMain {

    private String invoiceCode;

    private String invoiceNo;

    private Long veriInvoiceId;

    /**
     * veriUserId is a primitive long, so it defaults to 0 and can never be null, unlike the boxed
     * ids beside it.
     */
    private long veriUserId;

    /**
     * The verified invoice data (amounts as text), named as on PimInvoiceMainEntity.
     */
    private String invoiceType;

    private String paperDrewDate;

    private Long purchaserGroupId;

    private Long purchaserOrgId;

    private String purchaserTaxNo;

    private String purchaserName;

    private String sellerTaxNo;

    private String sellerName;

    private String amountWithTax;

    private String amountWithoutTax;

    private String taxAmount;

    private Integer status;

    private Integer redStatus;
}
