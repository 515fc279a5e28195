package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * businessType is a BusinessTypeEnum code. businessDate is "yyyy-MM-dd HH:mm:ss" (sign-for also takes
 * yyyyMMdd). businessOperateType 1 removes businessNo from the invoice.
 */
@Data
public class MsBusinessStatusChangeRequest {

    private Integer businessType;

    private Integer businessStatus;

    private Integer businessOperateType;

    private String salesbillNo;

    private String businessNo;

    private String businessOperateUserName;

    private String sysUserName;

    private String businessRemark;

    private String invoiceNo;

    private String invoiceCode;

    private String businessDate;

    private String businessAmount;

    private Long groupId;

    private List<Long> orgIds;

    private BigDecimal effectiveTaxAmount;
}
