/*
 * Pages the detail query, whose param groups hold invoice and line-item conditions, on behalf of
 * the given user.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsDetailListRequest {

    private MsUserInfo userInfo;

    private List<MsParamGroup> paramGroups;

    private Integer pageRowCount;

    private Integer pageIndex;
}
