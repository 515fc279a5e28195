package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * Sorted by BillOrderUtil: paperDrewDate is epoch milliseconds, amountWithTax a decimal.
 */
@Data
public class MsPublicBillInvoice {

    private String paperDrewDate;

    private String amountWithTax;

    private BigDecimal occupationAmount;
}
