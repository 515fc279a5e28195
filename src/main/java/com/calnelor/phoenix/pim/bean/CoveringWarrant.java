/*
 * One payment certificate: its tax bill number, issue date, deduction month and effective amount
 * as a decimal.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 缴款书: deductionMonth is yyyyMM.
 */
@Data
public class CoveringWarrant {

    private String taxBillNo;

    private Date issuingDate;

    private String deductionMonth;

    private BigDecimal effectiveAmount;
}
