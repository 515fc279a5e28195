/*
 * Stand-in for the company purchaser library's ExcelExceptionEnum
 * (com.calnelor.purchaser.common.utils.excel.read): the reasons an Excel import is refused.
 */
package com.calnelor.purchaser.common.utils.excel.read;

public enum ExcelExceptionEnum {

    LINE_NUM_ERROR(1001, "导入失败！文件中的数据超过行数限制");

    private final int code;

    private final String message;

    ExcelExceptionEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
