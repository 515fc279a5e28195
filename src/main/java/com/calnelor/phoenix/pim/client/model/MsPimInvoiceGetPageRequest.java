/*
 * Pages invoices that match the ORed param groups within the given organisations and user group;
 * pageIndex and pageRowCount select the page.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * fields are MsPimInvoiceRow property names.
 */
@Data
public class MsPimInvoiceGetPageRequest {

    private List<MsPimInvoiceParamGroup> paramGroups;

    private Integer pageRowCount;

    private Integer pageIndex;

    private List<Long> orgIds;

    private List<String> fields;

    private Long userGroupId;
}
