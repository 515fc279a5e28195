/*
 * One detail row: a line item's id and amounts joined with its invoice's identity, parties, date
 * and status codes. When EasyExcel writes the row, the ExcelProperty texts become the column
 * headers.
 */
package com.calnelor.phoenix.pim.client.model;

import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * One invoice line item with the columns of its invoice (also the columns of the detail export).
 */
@Data
public class MsDetailRow {

    @ExcelProperty("明细ID")
    private Long itemId;

    @ExcelProperty("发票ID")
    private Long invoiceId;

    @ExcelProperty("发票号码")
    private String invoiceNo;

    @ExcelProperty("发票代码")
    private String invoiceCode;

    /**
     * The amounts and the tax rate are BigDecimal, so they are written to the sheet as numbers
     * rather than text.
     */
    @ExcelProperty("不含税金额")
    private BigDecimal amountWithoutTax;

    @ExcelProperty("税额")
    private BigDecimal taxAmount;

    @ExcelProperty("含税金额")
    private BigDecimal amountWithTax;

    @ExcelProperty("税率")
    private BigDecimal taxRate;

    @ExcelProperty("发票类型")
    private String invoiceType;

    @ExcelProperty("购方名称")
    private String purchaserName;

    @ExcelProperty("购方税号")
    private String purchaserTaxNo;

    @ExcelProperty("销方名称")
    private String sellerName;

    @ExcelProperty("销方税号")
    private String sellerTaxNo;

    /**
     * paperDrewDate is a String, so the sheet shows it exactly as stored, with no date formatting
     * applied.
     */
    @ExcelProperty("开票日期")
    private String paperDrewDate;

    /**
     * authStatus and chargeUpStatus are written as raw integer codes, not as labels.
     */
    @ExcelProperty("认证状态")
    private Integer authStatus;

    @ExcelProperty("记账状态")
    private Integer chargeUpStatus;

    @ExcelProperty("记账期间")
    private String chargeUpPeriod;
}
