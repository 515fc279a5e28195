package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * The invoice returned to AIS when auth fails with 900012 or 900026.
 */
@Data
public class AuthCooperateBean {

    private String invoiceNo;

    private String invoiceCode;

    private Integer hangStatus;

    private String hangRemark;
}
