/*
 * One match between an invoice and a business document. It holds both ids, the match type and
 * amount (as text), a confirm flag, and the sales bill's charge-up number, charge-up status and
 * type.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsMatchBean {

    private Long invoiceId;

    private Long bussinessId;

    private Integer matchType;

    private String matchAmount;

    private String bussinessNo;

    private Boolean ableConfirm;

    private String salesbillChargeUpNo;

    private Integer salesbillChargeUpStatus;

    private String salesbillType;
}
