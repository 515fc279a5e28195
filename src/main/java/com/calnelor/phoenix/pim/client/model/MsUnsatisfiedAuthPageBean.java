/*
 * Holds two independent lists of ORed invoice param groups, paramGroups and paramGroupsForAuth;
 * both start empty rather than null.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MsUnsatisfiedAuthPageBean {

    private List<MsPimInvoiceParamGroup> paramGroups = new ArrayList<>();

    private List<MsPimInvoiceParamGroup> paramGroupsForAuth = new ArrayList<>();
}
