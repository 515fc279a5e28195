/*
 * Identifies a company by its tax number, together with a generateMonth value.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class ReportCompanyDTO {

    private String companyTaxNo;

    private String generateMonth;
}
