/*
 * A typed filter for bills queries: each and* method appends one equality condition to the
 * Criteria it is called on and returns that Criteria, so chained calls form one AND group. A null
 * argument throws, naming the property.
 */
package com.calnelor.phoenix.pim.repository.model;

public class PimBillsInfoExample extends BaseExample<PimBillsInfoExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        public Criteria andGroupIdEqualTo(Long value) {
            addCriterion("group_id =", value, "groupId");
            return (Criteria) this;
        }

        public Criteria andAccountantNoEqualTo(String value) {
            addCriterion("accountant_no =", value, "accountantNo");
            return (Criteria) this;
        }

        public Criteria andAccountantYearEqualTo(String value) {
            addCriterion("accountant_year =", value, "accountantYear");
            return (Criteria) this;
        }

        public Criteria andCompanyCodeEqualTo(String value) {
            addCriterion("company_code =", value, "companyCode");
            return (Criteria) this;
        }

        public Criteria andBussinessTypeEqualTo(Integer value) {
            addCriterion("bussiness_type =", value, "bussinessType");
            return (Criteria) this;
        }

        /**
         * Created in the month yyyyMM.
         */
        public Criteria andCreateMonthEqualTo(String value) {
            // Compares value with the creation time formatted by MySQL as a four-digit year and a
            // two-digit month, so the value must be those six digits; a value with a separator or
            // a one-digit month never matches.
            addCriterion("date_format(create_time, '%Y%m') =", value, "createMonth");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
