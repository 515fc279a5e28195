package com.calnelor.phoenix.pim.service.report;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * One row of an invoice-accountant workbook, read by its column titles; errorContent holds why
 * the row was refused.
 */
@Data
public class InvoiceAccountantImportBean {

    @ExcelProperty("发票号码")
    private String invoiceNo;

    @ExcelProperty("发票代码")
    private String invoiceCode;

    @ExcelProperty("开票日期")
    private String paperDrewDate;

    @ExcelIgnore
    private String errorContent;
}
