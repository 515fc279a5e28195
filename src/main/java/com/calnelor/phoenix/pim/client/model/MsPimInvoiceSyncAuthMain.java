/*
 * Authentication sync payload for one invoice: identity fields, the user who requested
 * authentication, the red and invoice status and a bdkReason, followed by the shared invoice
 * fields and the auth fields. Amounts are strings here.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

import java.util.Date;

@Data
public class MsPimInvoiceSyncAuthMain {

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private String amountWithTax;

    private String authRequestUserName;

    private Long authRequestUserId;

    private Integer redStatus;

    private Integer status;

    private String bdkReason;

    /**
     * The fields of PimCommonUtil.SYNC_COMM_FIELDS_MAIN (amounts as text) and SYNC_AUTH_FIELDS_MAIN.
     */
    private String invoiceType;

    private String paperDrewDate;

    private Long purchaserGroupId;

    private Long purchaserOrgId;

    private String purchaserTaxNo;

    private String purchaserName;

    private String sellerTaxNo;

    private String sellerName;

    private String amountWithoutTax;

    private String taxAmount;

    private Integer authStatus;

    private Integer authUse;

    private String authBussiDate;

    private String authTaxPeriod;

    /**
     * authRequestTime and authResponseTime are java.util.Date, unlike the string-typed
     * authBussiDate and authTaxPeriod, so their wire format depends on the JSON mapper.
     */
    private Date authRequestTime;

    private Date authResponseTime;

    private String effectiveTaxAmount;
}
