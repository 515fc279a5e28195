/*
 * Query criteria for the inbound request log, filtering by request message id and by source. Each
 * method adds an equality condition on its column and returns the same criteria, so one request
 * can be matched on both at once.
 */
package com.calnelor.phoenix.pim.repository.model;

public class PimInvoiceInReqExample extends BaseExample<PimInvoiceInReqExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        public Criteria andReqMsgIdEqualTo(Long value) {
            addCriterion("req_msg_id =", value, "reqMsgId");
            return (Criteria) this;
        }

        public Criteria andReqFromEqualTo(Integer value) {
            addCriterion("req_from =", value, "reqFrom");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
