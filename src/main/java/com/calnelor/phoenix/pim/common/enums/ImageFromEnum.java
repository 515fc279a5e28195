/*
 * Lists the sources an invoice image can come from, each pairing a numeric code with a Chinese
 * label, with no lookup by code.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum ImageFromEnum {
    _0(0,"识别"),
    _1(1,"详情页上传"),
    _2(2,"验真来源"),
    _3(3,"协同来源");
    private final Integer code;
    private final String msg;

    ImageFromEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }
    public String msg() {
        return msg;
    }

}
