package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

/**
 * The goods pushed to logistics: invoiceSheet is a PimRecogImageStatusEnum code (1 deduction
 * sheet, 2 invoice sheet).
 */
@Data
public class PushLogisticsBean {

    private String invoiceNo;

    private String invoiceCode;

    private String invoiceType;

    private String paperDrewDate;

    private String purchaserName;

    private String sellerName;

    private BigDecimal amountWithTax;

    private Integer invoiceSheet;

    private String goodsCode;
}
