/*
 * A Lombok @Data bean for one bills row, keyed by id and scoped by groupId; PimBillsInfoExample
 * filters on its business type, accountant number and year, company code, group and creation
 * month.
 */
package com.calnelor.phoenix.pim.repository.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Table pim_bills_info (bills info).
 */
@Data
public class PimBillsInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer bussinessType;
    private String accountantNo;
    private String accountantYear;
    private String companyCode;
    private String taxBillNo;
    private String section;
    private String supplierCode;
    private Long groupId;
    private Date createTime;
    private Date updateTime;
    private Long createUserId;
    private Long updateUserId;
    private String createUserName;
    private String updateUserName;
}
