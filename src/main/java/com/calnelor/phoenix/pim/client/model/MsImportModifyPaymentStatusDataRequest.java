package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * fileUrl is the OSS key of the uploaded workbook.
 */
@Data
public class MsImportModifyPaymentStatusDataRequest {

    private List<Long> orgIds;

    private Long userGroupId;

    private Long sysUserId;

    private String sysUserName;

    private String fileUrl;
}
