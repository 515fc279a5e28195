package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * The goods pushed to logistics: invoiceSheet is a PimRecogImageStatusEnum code (1 deduction
 * sheet, 2 invoice sheet).
 */
@Data
public class PushLogisticsBean {

    private String invoiceNo;

    private String invoiceCode;

    private Integer invoiceSheet;

    private String goodsCode;
}
