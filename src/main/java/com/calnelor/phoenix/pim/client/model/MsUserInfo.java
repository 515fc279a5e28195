/*
 * The acting user: group id and code, user id and name, and a list of organisation ids.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsUserInfo {

    private Long groupId;

    private Long sysUserId;

    private String sysUserName;

    private String groupCode;

    private List<Long> orgIds;
}
