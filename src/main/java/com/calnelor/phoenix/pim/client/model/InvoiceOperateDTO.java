package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * One invoice (by code and number) of the user's group and the operation asked for.
 */
@Data
public class InvoiceOperateDTO {

    private String invoiceCode;

    private String invoiceNo;

    private String operateType;

    private MsUserInfo userInfo;
}
