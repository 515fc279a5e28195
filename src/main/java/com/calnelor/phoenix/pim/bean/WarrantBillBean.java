/*
 * Carries a batch of voucher entries together with the group and the user who submits them.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class WarrantBillBean {

    private List<WarrantBill> warrantBill;

    private Long groupId;

    private Long sysUserId;

    private String sysUserName;
}
