package com.calnelor.phoenix.pim.bean;

import com.alibaba.excel.annotation.ExcelIgnore;
import com.alibaba.excel.annotation.ExcelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of the payment-status import workbook (sheet 付款状态修改列表).
 */
@Data
@NoArgsConstructor
public class ImportModifyPaymentStatusBean {

    @ExcelProperty("发票号码")
    @NotBlank(message = "发票号码不能为空")
    private String invoiceNo;

    @ExcelProperty("发票代码")
    @NotBlank(message = "发票代码不能为空")
    private String invoiceCode;

    @ExcelProperty("销方公司名称")
    @Size(max = 50, message = "销方公司名称不能超过50个字符")
    private String sellerName;

    @ExcelProperty("付款日期")
    @NotBlank(message = "付款日期不能为空")
    @Pattern(regexp = "^\\d{4}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])$", message = "付款日期格式错误（日期格式：20190104）")
    private String paymentDate;

    @ExcelProperty("付款金额")
    @NotBlank(message = "付款金额不能为空")
    @Pattern(regexp = "^-?\\d+(\\.\\d{1,2})?$", message = "付款金额格式错误（直接填写数字，支持2位小数）")
    private String paymentAmount;

    /**
     * Equal for the rows of one invoice.
     */
    @ExcelIgnore
    private String repeatKey;

    /**
     * The row numbers of the other rows of the same invoice; null when the invoice has one row.
     */
    @ExcelIgnore
    private String repeatRowNums;

    public ImportModifyPaymentStatusBean(String invoiceNo, String invoiceCode, String sellerName, String paymentDate, String paymentAmount) {
        this.invoiceNo = invoiceNo;
        this.invoiceCode = invoiceCode;
        this.sellerName = sellerName;
        this.paymentDate = paymentDate;
        this.paymentAmount = paymentAmount;
    }
}
