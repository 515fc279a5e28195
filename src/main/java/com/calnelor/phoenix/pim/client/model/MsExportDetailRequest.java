/*
 * Carries the requesting user and a pageId for the detail export.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsExportDetailRequest {

    private MsUserInfo userInfo;

    private Integer pageId;
}
