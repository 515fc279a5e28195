/*
 * Query criteria for the report snapshot table, filtering by company tax number and generation
 * month. Each method appends an equality condition and returns the same criteria, so chaining both
 * selects one company's snapshot for a month.
 */
package com.calnelor.phoenix.pim.repository.model;

public class PimInvoiceSnapshotExample extends BaseExample<PimInvoiceSnapshotExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        public Criteria andCompanyTaxNoEqualTo(String value) {
            addCriterion("company_tax_no =", value, "companyTaxNo");
            return (Criteria) this;
        }

        public Criteria andGenerateMonthEqualTo(String value) {
            addCriterion("generate_month =", value, "generateMonth");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
