/*
 * A typed filter for covering warrant queries; calling both methods on one Criteria selects the
 * given tax bills within one group.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.List;

public class PimInvoiceCoveringWarrantExample extends BaseExample<PimInvoiceCoveringWarrantExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        /**
         * Passing a List makes this a list criterion; null throws, but an empty list is not
         * rejected here.
         */
        public Criteria andTaxBillNoIn(List<String> values) {
            addCriterion("tax_bill_no in", values, "taxBillNo");
            return (Criteria) this;
        }

        public Criteria andGroupIdEqualTo(Long value) {
            addCriterion("group_id =", value, "groupId");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
