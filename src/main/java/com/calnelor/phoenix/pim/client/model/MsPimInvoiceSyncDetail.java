package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * taxRate is a whole percentage ("13").
 */
@Data
public class MsPimInvoiceSyncDetail {

    private String taxRate;

    private String goodsErpNo;

    private String plateNumber;

    private String vehicleType;

    private String tollStartDate;

    private String tollEndDate;

    private String taxPreFlag;

    private String taxPreContent;

    private Integer taxRateType;
}
