/*
 * Carries a batch of payment certificates together with the group and the user who submits them.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CoveringWarrantBean {

    private List<CoveringWarrant> coveringWarrant;

    private Long groupId;

    private Long sysUserId;

    private String sysUserName;
}
