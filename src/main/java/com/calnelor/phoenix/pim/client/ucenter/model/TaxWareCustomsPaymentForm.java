/*
 * The customs payment form pushed by TaxWareClient.pushCustomsPayment. Every property is a String,
 * including dates, amounts and flags, so callers must format values before setting them.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 税件缴款书
 */
@Data
public class TaxWareCustomsPaymentForm {

    private String customsPaymentNo;

    private String taxPeriod;

    private String isCheck;

    private String manageStatus;

    private String ensureTime;

    private String userName;

    private String paperDrewDate;

    private String taxAmount;

    private String effectiveTaxAmount;

    private String checkTime;

    private String authUse;
}
