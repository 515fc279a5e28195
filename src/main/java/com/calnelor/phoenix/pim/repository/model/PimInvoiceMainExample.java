/*
 * Query criteria for the invoice main table. Named methods add fixed conditions on columns such as
 * invoice number, code, group, match status or update time. andColumnCondition accepts a condition
 * the caller builds, and addCriterion(String) is re-declared for a lookup by reflection. Each
 * method returns the same criteria, so conditions chain into one or group.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.Date;
import java.util.List;

public class PimInvoiceMainExample extends BaseExample<PimInvoiceMainExample.Criteria> {
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        /**
         * Declared here too: PimFlushTimeHandler adds a raw condition through the direct superclass
         * of Criteria, looking addCriterion(String) up by reflection.
         */
        @Override
        protected void addCriterion(String condition) {
            // Delegates unchanged, so a raw condition added this way behaves exactly as one added
            // through the base class.
            super.addCriterion(condition);
        }

        public Criteria andIdIn(List<Long> values) {
            addCriterion("id in", values, "id");
            return (Criteria) this;
        }

        public Criteria andInvoiceNoEqualTo(String value) {
            addCriterion("invoice_no =", value, "invoiceNo");
            return (Criteria) this;
        }

        public Criteria andInvoiceCodeEqualTo(String value) {
            addCriterion("invoice_code =", value, "invoiceCode");
            return (Criteria) this;
        }

        /**
         * status <> value excludes one status; rows whose status is null are left out as well,
         * since SQL <> is never true for null.
         */
        public Criteria andStatusNotEqualTo(Integer value) {
            addCriterion("status <>", value, "status");
            return (Criteria) this;
        }

        public Criteria andBussinessNoEqualTo(String value) {
            addCriterion("bussiness_no =", value, "bussinessNo");
            return (Criteria) this;
        }

        public Criteria andMatchStatusEqualTo(Integer value) {
            addCriterion("match_status =", value, "matchStatus");
            return (Criteria) this;
        }

        public Criteria andMatchStatusIn(List<Integer> values) {
            addCriterion("match_status in", values, "matchStatus");
            return (Criteria) this;
        }

        public Criteria andPurchaserGroupIdEqualTo(Long value) {
            addCriterion("purchaser_group_id =", value, "purchaserGroupId");
            return (Criteria) this;
        }

        public Criteria andPurchaserGroupIdNotEqualTo(Long value) {
            addCriterion("purchaser_group_id <>", value, "purchaserGroupId");
            return (Criteria) this;
        }

        public Criteria andPurchaserOrgIdIn(List<Long> values) {
            addCriterion("purchaser_org_id in", values, "purchaserOrgId");
            return (Criteria) this;
        }

        public Criteria andSellerInvoiceIdEqualTo(Long value) {
            addCriterion("seller_invoice_id =", value, "sellerInvoiceId");
            return (Criteria) this;
        }

        public Criteria andTaxInvoiceIdEqualTo(Long value) {
            addCriterion("tax_invoice_id =", value, "taxInvoiceId");
            return (Criteria) this;
        }

        public Criteria andInvoiceOrigEqualTo(Integer value) {
            addCriterion("invoice_orig =", value, "invoiceOrig");
            return (Criteria) this;
        }

        /**
         * The comparison is strict, so a row whose update_time equals the given value is not
         * returned.
         */
        public Criteria andUpdateTimeGreaterThan(Date value) {
            addCriterion("update_time >", value, "updateTime");
            return (Criteria) this;
        }

        /**
         * A condition such as "invoice_no like" with its value (a List for in / not in). The
         * condition is spliced into the SQL: its column must come from PimInvoiceMainExtExample.column.
         */
        public Criteria andColumnCondition(String condition, Object value) {
            // The condition string is also passed as the property name. For example, "invoice_no
            // like" with the value "%123%" adds that condition, that value and that name.
            addCriterion(condition, value, condition);
            return (Criteria) this;
        }

        public Criteria andPurchaserTaxNoEqualTo(String value) {
            addCriterion("purchaser_tax_no =", value, "purchaserTaxNo");
            return (Criteria) this;
        }

        /**
         * No wildcard is added here or in the auth_bussi_date match below, so a prefix match needs
         * the caller to end the value with a percent sign.
         */
        public Criteria andPaperDrewDateLike(String value) {
            addCriterion("paper_drew_date like", value, "paperDrewDate");
            return (Criteria) this;
        }

        public Criteria andAuthTaxPeriodEqualTo(String value) {
            addCriterion("auth_tax_period =", value, "authTaxPeriod");
            return (Criteria) this;
        }

        public Criteria andAuthBussiDateLike(String value) {
            addCriterion("auth_bussi_date like", value, "authBussiDate");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
