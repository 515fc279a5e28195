/*
 * Requests an invoice export filtered by param groups, scoped to organisations and a group, and
 * naming the downloading user.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsPimInvoiceDownloadCustomExportRequest {

    private List<MsPimInvoiceParamGroup> paramGroups;

    private List<Long> orgIds;

    private Long groupId;

    private Long downloadUserId;

    private String downloadUserName;
}
