package com.calnelor.phoenix.pim.service.report;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * One row of an accounting-voucher workbook, read by its column title; errorContent holds why
 * the row was refused.
 */
@Data
public class AccountingVoucherImportBean {

    @ExcelProperty("会计凭证号")
    private String accountantNo;

    @ExcelIgnore
    private String errorContent;
}
