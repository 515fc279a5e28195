/*
 * Groups filter parameters; Builder.Default keeps the list empty, not null, when a group is built
 * without params.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceQueryParamGroupDTO {

    @Builder.Default
    private List<InvoiceQueryParamDTO> params = new ArrayList<>();
}
