/*
 * One accounting voucher with its year, company, section, supplier and tax bill number.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.Data;

@Data
public class WarrantBill {

    private String accountantNo;

    private String accountantYear;

    private String companyCode;

    private String taxBillNo;

    private String section;

    private String supplierCode;
}
