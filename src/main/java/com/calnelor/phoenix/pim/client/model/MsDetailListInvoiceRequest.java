/*
 * Pages through the line items of one invoice, filtered by an item match status.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsDetailListInvoiceRequest {

    private Long invoiceId;

    private String itemMatchStatus;

    private Integer pageRowCount;

    private Integer pageIndex;
}
