/*
 * Carries an invoice's id, code, number, drawing date and status.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class InvoiceAccountantDTO {

    private Long id;

    private String invoiceNo;

    private String invoiceCode;

    private String paperDrewDate;

    private Integer status;
}
