/*
 * Stand-in for the company tools library's DataSourceEnum (com.calnelor.phoenix.tools.enums):
 * where a recognised invoice comes from (the recogDataSource header).
 */
package com.calnelor.phoenix.tools.enums;

public enum DataSourceEnum {

    /** 纸票上传 */
    EXTERNAL_RECOG("1"),
    /** 接口影像上传 */
    INTERFACE_SCAN_UPLOAD("2");

    private final String value;

    DataSourceEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
