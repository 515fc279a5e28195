package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * One invoice of a company's monthly report, as it stood when the report was generated.
 */
@Data
public class PimInvoiceSnapshot {

    private Long id;

    private String generateMonth;

    private String companyTaxNo;

    private Long invoiceId;

    private String invoiceNo;

    private String invoiceCode;

    private String invoiceType;

    private String paperDrewDate;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    private Integer status;

    private Integer authStatus;

    private Integer authUse;

    private String authTaxPeriod;

    private String authBussiDate;

    private Integer chargeUpStatus;

    private Date createTime;
}
