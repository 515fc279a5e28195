package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncVerifyRequest {

    private Long msgId;

    private Integer reqFrom;

    private MsPimInvoiceSyncVerifyMain invoiceMain;
}
