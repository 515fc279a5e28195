/*
 * Sets a payment status, an amount held as text and a date on the listed invoice ids.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * paymentDate is yyyyMMdd.
 */
@Data
public class MsPimInvoicePaymentRequest {

    private String paymentAmount;

    private Integer paymentStatus;

    private String paymentDate;

    private List<Long> invoiceIds;
}
