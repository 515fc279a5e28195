/*
 * Holds the same user fields as MsUserInfo. Build one with UserInfo.builder()...build() or either
 * constructor; @Builder needs the explicit all-args constructor once the no-args one is declared.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserInfo {

    private Long sysUserId;

    private String sysUserName;

    private Long groupId;

    private String groupCode;

    private List<Long> orgIds;
}
