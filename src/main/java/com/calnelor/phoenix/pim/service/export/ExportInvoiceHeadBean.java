/*
 * Defines the invoice export sheet: each field is one column titled by its ExcelProperty, and
 * Lombok's Data supplies the getters and setters EasyExcel uses.
 */
package com.calnelor.phoenix.pim.service.export;

import com.alibaba.excel.annotation.ExcelProperty;

import java.math.BigDecimal;

import lombok.Data;

/**
 * The columns of the invoice export: the field names are the export field keys (the
 * MsPimInvoiceRow properties the rows are read from).
 */
@Data
public class ExportInvoiceHeadBean {

    /**
     * No index or order is given in any ExcelProperty, so the columns follow field declaration
     * order. Moving a field moves its column.
     */
    @ExcelProperty("发票ID")
    private Long id;

    @ExcelProperty("发票号码")
    private String invoiceNo;

    @ExcelProperty("发票代码")
    private String invoiceCode;

    @ExcelProperty("发票类型")
    private String invoiceType;

    @ExcelProperty("购方名称")
    private String purchaserName;

    @ExcelProperty("购方税号")
    private String purchaserTaxNo;

    @ExcelProperty("购方组织ID")
    private Long purchaserOrgId;

    @ExcelProperty("销方名称")
    private String sellerName;

    @ExcelProperty("销方税号")
    private String sellerTaxNo;

    /**
     * The drawing date is a String, so it is written as the text it holds, not as a formatted date
     * cell.
     */
    @ExcelProperty("开票日期")
    private String paperDrewDate;

    /**
     * The amounts are BigDecimal and are written as numbers.
     */
    @ExcelProperty("含税金额")
    private BigDecimal amountWithTax;

    @ExcelProperty("不含税金额")
    private BigDecimal amountWithoutTax;

    @ExcelProperty("税额")
    private BigDecimal taxAmount;

    /**
     * No converter is named on the status columns, so they hold the Integer codes, not labels.
     */
    @ExcelProperty("发票状态")
    private Integer status;

    @ExcelProperty("认证状态")
    private Integer authStatus;

    @ExcelProperty("记账状态")
    private Integer chargeUpStatus;

    @ExcelProperty("记账期间")
    private String chargeUpPeriod;

    @ExcelProperty("付款状态")
    private Integer paymentStatus;
}
