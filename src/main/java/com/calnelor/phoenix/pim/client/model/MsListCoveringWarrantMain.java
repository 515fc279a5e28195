/*
 * One covering warrant with its tax bill number, issuing date, deduction month and tax amount,
 * plus its item list. Only the deduction month is text; the issuing date is a java.util.Date.
 */
package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class MsListCoveringWarrantMain {

    private Long id;

    private String taxBillNo;

    private Date issuingDate;

    private String deductionMonth;

    private BigDecimal taxAmount;

    private List<MsCoveringWarrantItem> invoiceCoveringWarrantItems;
}
