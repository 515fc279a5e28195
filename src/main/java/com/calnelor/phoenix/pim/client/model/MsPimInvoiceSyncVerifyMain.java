package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncVerifyMain {

    private String invoiceCode;

    private String invoiceNo;

    private Long veriInvoiceId;

    private long veriUserId;
}
