package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * One row of an import that could not be taken, with the reason.
 */
@Data
public class ExportMessageBean {

    private String invoiceNo;

    private String invoiceCode;

    private String accountantNo;

    private String errorContent;
}
