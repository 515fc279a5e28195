/*
 * Holds a seller's match check result: three amounts as strings, a status and a business number.
 */
package com.calnelor.phoenix.pim.bean.sync;

import lombok.Data;

@Data
public class PimSyncSellerCheckMatchBean {

    private String amountWithoutTax;

    private String amountWithTax;

    private String taxAmount;

    private String status;

    private String businessNo;
}
