/*
 * Request adding a list of tag tax dispositions for one group.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsAddTagTaxDispositionRequest {

    private Long groupId;

    private List<MsTagTaxDisposition> tagTaxDispositionList;
}
