/*
 * One filter condition: the parameter key, the comparison to apply and the value to compare with,
 * built with the builder or with setters.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceQueryParamDTO {

    private String paramKey;

    private String paramCondition;

    private String paramValue;
}
