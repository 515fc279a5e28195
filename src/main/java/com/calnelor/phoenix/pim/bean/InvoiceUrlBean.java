/*
 * Holds one invoice's code, number, sheet and URL; other packages must create it through the
 * Lombok builder, since neither constructor is visible to them.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
@Builder
public class InvoiceUrlBean {
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceSheet;
    private String invoiceUrl;

    /**
     * The generated builder passes the fields to this constructor in declaration order, so the
     * parameter order must keep matching the field list.
     */
    InvoiceUrlBean(String invoiceCode, String invoiceNo, String invoiceSheet, String invoiceUrl) {
        this.invoiceCode = invoiceCode;
        this.invoiceNo = invoiceNo;
        this.invoiceSheet = invoiceSheet;
        this.invoiceUrl = invoiceUrl;
    }
    private InvoiceUrlBean() {
    }
}
