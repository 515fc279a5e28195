/*
 * Invoice type codes are lowercase Strings: s for VAT special invoices, v for motor-vehicle sales
 * invoices and ct for electronic toll invoices.
 */
package com.calnelor.phoenix.pim.common.enums;

public enum PimInvoiceTypeEnum {

    S("s", "增值税专用发票"),
    V("v", "机动车销售统一发票"),
    CT("ct", "通行费电子普通发票");

    private final String code;
    private final String msg;

    PimInvoiceTypeEnum(String code, String msg) {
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
