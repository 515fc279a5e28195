/*
 * Holds a list of condition groups plus the order and distinct settings for one query. A subclass
 * only supplies createCriteriaInternal; its typed Criteria methods call addCriterion, which wraps
 * each condition in a Criterion. Start with createCriteria for the first group, call or() for each
 * further group, and call clear() to reuse the instance.
 */
package com.calnelor.phoenix.pim.repository.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What every generated *Example shares: the ORed criteria, the order and distinct, the criteria's
 * conditions and the Criterion they render as in the mappers' where clauses.
 */
public abstract class BaseExample<C extends BaseExample.GeneratedCriteria> {
    protected String orderByClause;

    protected boolean distinct;

    /**
     * Created once in the constructor and never replaced; or and createCriteria append to it, and
     * clear empties it.
     */
    protected List<C> oredCriteria;

    protected BaseExample() {
        oredCriteria = new ArrayList<>();
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Checks for neither duplicates nor null, so adding the same group twice lists it twice.
     */
    public void or(C criteria) {
        oredCriteria.add(criteria);
    }

    public C or() {
        C criteria = createCriteriaInternal();
        oredCriteria.add(criteria);
        return criteria;
    }

    /**
     * Registers the new group only when the list is empty. A second call returns a Criteria that
     * is in no list, so its conditions reach no query unless it is passed to or(C); use or() for
     * further groups.
     */
    public C createCriteria() {
        C criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    /**
     * Lets this generic class build the subclass's Criteria, whose constructor is protected.
     */
    protected abstract C createCriteriaInternal();

    /**
     * Returns the example to the state it had when it was constructed.
     */
    public void clear() {
        oredCriteria.clear();
        orderByClause = null;
        distinct = false;
    }

    public abstract static class GeneratedCriteria {
        protected List<Criterion> criteria;

        protected GeneratedCriteria() {
            super();
            criteria = new ArrayList<>();
        }

        /**
         * False until a condition has been added to this group.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        /**
         * Both getters return the same live list, so a change made through either one shows in the
         * query.
         */
        public List<Criterion> getAllCriteria() {
            return criteria;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        protected void addCriterion(String condition) {
            if (condition == null) {
                throw new RuntimeException("Value for condition cannot be null");
            }
            criteria.add(new Criterion(condition));
        }

        /**
         * Rejects a null value with a message that names the property; the Criterion constructor
         * then marks it as a single value or a list value.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value));
        }

        /**
         * Both bounds are required, and the pair becomes a between criterion.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }
    }

    /**
     * Exactly one of the four flags is true, set by whichever constructor ran: a condition alone
     * gives noValue, one value gives singleValue or listValue, and two values give betweenValue.
     */
    public static class Criterion {
        private String condition;

        private Object value;

        private Object secondValue;

        private boolean noValue;

        private boolean singleValue;

        private boolean betweenValue;

        private boolean listValue;

        /**
         * Null for every Criterion that addCriterion creates.
         */
        private String typeHandler;

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }

        public boolean isNoValue() {
            return noValue;
        }

        public boolean isSingleValue() {
            return singleValue;
        }

        public boolean isBetweenValue() {
            return betweenValue;
        }

        public boolean isListValue() {
            return listValue;
        }

        public String getTypeHandler() {
            return typeHandler;
        }

        protected Criterion(String condition) {
            super();
            this.condition = condition;
            this.typeHandler = null;
            this.noValue = true;
        }

        protected Criterion(String condition, Object value, String typeHandler) {
            super();
            this.condition = condition;
            this.value = value;
            this.typeHandler = typeHandler;
            // Only a java.util.List counts as a list; a Set or an array ends up as a single value.
            if (value instanceof List<?>) {
                this.listValue = true;
            } else {
                this.singleValue = true;
            }
        }

        protected Criterion(String condition, Object value) {
            this(condition, value, null);
        }

        protected Criterion(String condition, Object value, Object secondValue, String typeHandler) {
            super();
            this.condition = condition;
            this.value = value;
            this.secondValue = secondValue;
            this.typeHandler = typeHandler;
            this.betweenValue = true;
        }

        protected Criterion(String condition, Object value, Object secondValue) {
            this(condition, value, secondValue, null);
        }
    }
}
