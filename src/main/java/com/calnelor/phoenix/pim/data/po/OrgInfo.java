/*
 * Holds four string identifiers of an org and its tenant, with Lombok accessors.
 */
package com.calnelor.phoenix.pim.data.po;

import lombok.Data;

@Data
public class OrgInfo {

    private String tenantCode;

    private String taxNum;

    private String tenantId;

    private String orgId;
}
