/*
 * Stand-in for the company tools library's InvoiceStatusEnum (com.calnelor.phoenix.tools.enums):
 * the invoice status, with the codes of PimStatusEnum and the status texts other services send.
 */
package com.calnelor.phoenix.tools.enums;

public enum InvoiceStatusEnum {

    DEFAULT(0, "默认"),
    NORMAL(1, "正常"),
    CANCELED(2, "作废"),
    BE_RED(3, "已红冲"),
    BE_PART_RED(4, "已部分红冲"),
    CONFIRM_RED(6, "红字发票待确认"),
    ABNORMAL(7, "异常"),
    LOSE_CONTROL(8, "失控"),
    DELETED(9, "删除");

    private final Integer code;

    private final String msg;

    InvoiceStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    /**
     * The same as code().
     */
    public Integer value() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
