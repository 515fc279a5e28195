package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * One invoice (by code and number) of the user's group and the operation asked for; the delete
 * takes the invoices by id, operateType naming the command ("deleteScanImage" or
 * "deleteScanImageAndInvoice").
 */
@Data
public class InvoiceOperateDTO {

    private String invoiceCode;

    private String invoiceNo;

    private String operateType;

    private MsUserInfo userInfo;

    private List<Long> invoiceIds;
}
