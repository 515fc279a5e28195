/*
 * Where an invoice record came from: codes 1 to 6 cover image recognition, the tax-bureau ledger,
 * tax verification and three seller channels. Each make-up (补单) variant is its base code plus 10;
 * for example, AUTH is 2 and AUTH_MAKEUP is 12.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimOriginEnum {

    RECOGNIZE(1, "影像识别"),
    AUTH(2, "国税底账"),
    VERIFY(3, "国税验真"),
    SELLER_DIRECT(4, "销方直连"),
    SELLER_EXTRACT(5, "销方抽取"),
    SELLER_MANUAL(6, "销方回填"),
    RECOGNIZE_MAKEUP(11, "影像识别补单"),
    AUTH_MAKEUP(12, "国税底账补单"),
    VERIFY_MAKEUP(13, "国税验真补单"),
    SELLER_DIRECT_MAKEUP(14, "销方直连补单"),
    SELLER_EXTRACT_MAKEUP(15, "销方抽取补单"),
    SELLER_MANUAL_MAKEUP(16, "销方回填补单");

    private final Integer code;
    private final String msg;

    PimOriginEnum(Integer code, String msg) {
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
