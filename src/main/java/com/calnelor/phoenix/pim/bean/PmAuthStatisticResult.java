/*
 * Holds one row of a combined seagull query result, with invoice, seller, amount and route fields;
 * Lombok @Data generates the getters, setters, equals, hashCode and toString.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 海鸥查询联合结果集
 */

@Data
public class PmAuthStatisticResult {
    private String invoiceId;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceType;
    private String invoiceStatus;
    private String invoiceCheckDate;
    private String paperDrewDate;
    private String sellerTaxNo;
    private String sellerName;
    /**
     * Amounts and dates stay strings, so no parsing or range check happens here.
     */
    private String amountWithTax;
    private String taxAmount;
    private String effectiveTaxAmount;
    private String authRoute;
    private String manageStatus;
    private String statisticsId;
}
