package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

import java.math.BigDecimal;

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

    /**
     * The item data, named and typed as on PimInvoiceItemEntity.
     */
    private String cargoName;

    private BigDecimal quantity;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    private BigDecimal amountWithTax;
}
