/*
 * A typed filter for attached-image queries. Its three equality methods chain on one Criteria, so
 * together they select an invoice's images of one origin and one status.
 */
package com.calnelor.phoenix.pim.repository.model;

public class PimInvoiceAttachImageExample extends BaseExample<PimInvoiceAttachImageExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        /**
         * Throws on a null id instead of matching rows whose invoice_id is null.
         */
        public Criteria andInvoiceIdEqualTo(Long value) {
            addCriterion("invoice_id =", value, "invoiceId");
            return (Criteria) this;
        }

        public Criteria andImageFromEqualTo(Integer value) {
            addCriterion("image_from =", value, "imageFrom");
            return (Criteria) this;
        }

        public Criteria andImageStatusEqualTo(Integer value) {
            addCriterion("image_status =", value, "imageStatus");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
