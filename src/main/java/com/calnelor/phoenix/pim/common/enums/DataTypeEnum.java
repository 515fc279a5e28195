/*
 * Data type codes are held as Strings, "0" for default and "1" for 底账原始数据, so compare them as
 * text, not as numbers.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum DataTypeEnum {

    DEFAULT("0", "默认"),
    AUTH_ORIG("1", "底账原始数据");

    private final String code;
    private final String msg;

    DataTypeEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String code() {
        return code;
    }

    public String msg() {
        return msg;
    }
}
