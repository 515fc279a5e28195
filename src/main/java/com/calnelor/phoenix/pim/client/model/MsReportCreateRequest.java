/*
 * Asks for a monthly report for the given user, with an accountantType code.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * generateMonth is yyyyMM.
 */
@Data
public class MsReportCreateRequest {

    private String generateMonth;

    private MsUserInfo userInfo;

    private Integer accountantType;
}
