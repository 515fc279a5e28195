/*
 * Query criteria for invoice line items, filtering by invoice id or ids, by match statuses
 * included or excluded, by a cargo name pattern and by tax rate, plus a limit and offset for
 * paging. Each condition method appends a column condition and returns the same criteria, so calls
 * chain within one or group.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.math.BigDecimal;
import java.util.List;

public class PimInvoiceItemExample extends BaseExample<PimInvoiceItemExample.Criteria> {
    /**
     * The page size and start row are null until set, and they belong to the example, not to any
     * criteria.
     */
    protected Integer limit;

    protected Integer offset;

    /**
     * Resetting also drops the limit and offset, so a reused example does not carry an old page
     * into the next query.
     */
    @Override
    public void clear() {
        super.clear();
        limit = null;
        offset = null;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Integer getOffset() {
        return offset;
    }

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    protected abstract static class GeneratedCriteria extends BaseExample.GeneratedCriteria {
        public Criteria andInvoiceIdEqualTo(Long value) {
            addCriterion("invoice_id =", value, "invoiceId");
            return (Criteria) this;
        }

        public Criteria andInvoiceIdIn(List<Long> values) {
            addCriterion("invoice_id in", values, "invoiceId");
            return (Criteria) this;
        }

        public Criteria andItemMatchStatusIn(List<String> values) {
            addCriterion("item_match_status in", values, "itemMatchStatus");
            return (Criteria) this;
        }

        public Criteria andItemMatchStatusNotIn(List<String> values) {
            addCriterion("item_match_status not in", values, "itemMatchStatus");
            return (Criteria) this;
        }

        /**
         * No wildcard is added here: the caller's value is the whole pattern.
         */
        public Criteria andCargoNameLike(String value) {
            addCriterion("cargo_name like", value, "cargoName");
            return (Criteria) this;
        }

        public Criteria andTaxRateEqualTo(BigDecimal value) {
            addCriterion("tax_rate =", value, "taxRate");
            return (Criteria) this;
        }
    }

    public static class Criteria extends GeneratedCriteria {
        protected Criteria() {
            super();
        }
    }
}
