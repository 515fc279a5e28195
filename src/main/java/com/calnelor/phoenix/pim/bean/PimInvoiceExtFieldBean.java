package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * The tenant ext fields, all "", copied onto an invoice to clear them in a selective update.
 */
@Data
public class PimInvoiceExtFieldBean {

    private String extField1 = "";

    private String extField2 = "";

    private String extField3 = "";

    private String extField4 = "";

    private String extField5 = "";

    private String extField6 = "";

    private String extField7 = "";

    private String extField8 = "";

    private String extField9 = "";

    private String extField10 = "";
}
