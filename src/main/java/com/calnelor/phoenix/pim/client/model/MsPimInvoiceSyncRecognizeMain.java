package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsPimInvoiceSyncRecognizeMain {

    private String invoiceCode;

    private String invoiceNo;

    private String purchaserTaxNo;

    private Long purchaserGroupId;
}
