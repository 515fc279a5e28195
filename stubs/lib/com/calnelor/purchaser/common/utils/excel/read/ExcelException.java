/*
 * Stand-in for the company purchaser library's ExcelException
 * (com.calnelor.purchaser.common.utils.excel.read): an Excel import refused, with its reason code.
 */
package com.calnelor.purchaser.common.utils.excel.read;

public class ExcelException extends Exception {

    private final int code;

    public ExcelException(ExcelExceptionEnum reason) {
        super(reason.getMessage());
        this.code = reason.getCode();
    }

    public int getCode() {
        return code;
    }
}
