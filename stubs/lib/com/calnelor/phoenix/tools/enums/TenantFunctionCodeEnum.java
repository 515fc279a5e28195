/*
 * Stand-in for the company tools library's TenantFunctionCodeEnum (com.calnelor.phoenix.tools.enums):
 * the tenant function points.
 */
package com.calnelor.phoenix.tools.enums;

public enum TenantFunctionCodeEnum {

    /** 源文件推送 */
    SOURCE_FILE_PUSH("SOURCE_FILE_PUSH"),
    /** 新发票下发 */
    NEW_INVOICE("NEW_INVOICE");

    private final String value;

    TenantFunctionCodeEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
