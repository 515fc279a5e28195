package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * Sorted by BillOrderUtil: paperDrewDate is epoch milliseconds, amountWithTax a decimal.
 */
@Data
public class MsPrivateBillInvoice {

    private String invoiceNo;

    private String paperDrewDate;

    private String amountWithTax;
}
