/*
 * Query request: the user's group, groups of filter parameters (an empty list by default) and the
 * page to read.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class InvoiceQueryDTO {

    private Long userGroupId;

    private List<InvoiceQueryParamGroupDTO> paramGroups = new ArrayList<>();

    private Integer pageIndex;

    private Integer pageRowCount;
}
