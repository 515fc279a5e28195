/*
 * A filter for send-log queries with no typed conditions: its Criteria add nothing to the base, so
 * only ordering, distinct and empty groups can be set.
 */
package com.calnelor.phoenix.pim.repository.model;

public class PInvoiceSendLogExample extends BaseExample<PInvoiceSendLogExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
