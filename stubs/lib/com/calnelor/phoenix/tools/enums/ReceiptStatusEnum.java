/*
 * Stand-in for the company tools library's ReceiptStatusEnum (com.calnelor.phoenix.tools.enums):
 * the receipt status of a seller invoice.
 */
package com.calnelor.phoenix.tools.enums;

public enum ReceiptStatusEnum {

    /** 默认 */
    RECEIPT_DEFAULT(0);

    private final Integer value;

    ReceiptStatusEnum(Integer value) {
        this.value = value;
    }

    public Integer value() {
        return value;
    }
}
