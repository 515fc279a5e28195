/*
 * Whitelists the fields each bill or invoice detail page may be sorted by. getOrderEnum looks a
 * constant up by page key and field name, and getClazz tells the caller what type the field's
 * value holds. A page and field pair that is not listed is rejected, so making a new column
 * sortable means adding a constant here.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.math.BigDecimal;
import java.util.Date;
import java.util.stream.Stream;

/**
 * The sortable fields of each bill page: page key, field name and the class its String value
 * holds (Date values are epoch milliseconds).
 */
public enum ZyPageOrderEnum {

    PUBLIC_BILL_DETAIL_PAPER_DREW_DATE("PUBLIC_BILL_DETAIL", "paperDrewDate", Date.class),
    PUBLIC_BILL_DETAIL_AMOUNT_WITH_TAX("PUBLIC_BILL_DETAIL", "amountWithTax", BigDecimal.class),
    PUBLIC_BILL_DETAIL_OCCUPATION_AMOUNT("PUBLIC_BILL_DETAIL", "occupationAmount", BigDecimal.class),
    PRIVATE_BILL_DETAIL_PAPER_DREW_DATE("PRIVATE_BILL_DETAIL", "paperDrewDate", Date.class),
    PRIVATE_BILL_DETAIL_AMOUNT_WITH_TAX("PRIVATE_BILL_DETAIL", "amountWithTax", BigDecimal.class),
    PRIVATE_BILL_DETAIL_INVOICE_NO("PRIVATE_BILL_DETAIL", "invoiceNo", String.class),
    PUBLIC_INVOICE_DETAIL_BILL_DATE("PUBLIC_INVOICE_DETAIL", "billDate", Date.class),
    PUBLIC_INVOICE_DETAIL_BILL_AMOUNT("PUBLIC_INVOICE_DETAIL", "billAmount", BigDecimal.class),
    PRIVATE_INVOICE_DETAIL_BILL_DATE("PRIVATE_INVOICE_DETAIL", "billDate", Date.class),
    PRIVATE_INVOICE_DETAIL_BILL_AMOUNT("PRIVATE_INVOICE_DETAIL", "billAmount", BigDecimal.class);

    private final String page;
    private final String field;
    private final Class<?> clazz;

    ZyPageOrderEnum(String page, String field, Class<?> clazz) {
        this.page = page;
        this.field = field;
        this.clazz = clazz;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * @throws IllegalArgumentException for a field the page can't be sorted by
     */
    public static ZyPageOrderEnum getOrderEnum(String page, String field) {
        // Scans the ten constants in declaration order, comparing both keys with equals, so
        // matching is case-sensitive and a null page or field matches nothing and throws. For
        // example, ("PRIVATE_BILL_DETAIL", "invoiceNo") yields PRIVATE_BILL_DETAIL_INVOICE_NO with
        // String.class, while ("PUBLIC_BILL_DETAIL", "invoiceNo") throws.
        return Stream.of(values()).filter(r -> r.page.equals(page) && r.field.equals(field)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("不支持的排序字段:" + field));
    }
}
