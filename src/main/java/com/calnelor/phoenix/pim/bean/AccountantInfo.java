package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 记账凭证信息: one accountant record (a pim_bills_info row of the accountant type).
 */
@Data
public class AccountantInfo {

    private String accountantNo;

    private String accountantYear;

    private String companyCode;

    private String taxBillNo;

    private String section;

    private String supplierCode;
}
