/*
 * Stand-in for the company purchaser-config client's ComplianceSelectBean
 * (com.calnelor.purconfig.client.model.config.item): the content of the COMPLIANCE_SELECT config
 * item, the compliance conditions a tenant checked.
 */
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

public class ComplianceSelectBean {

    private List<SelectConditionInfo> selectConditionList;

    public List<SelectConditionInfo> getSelectConditionList() {
        return selectConditionList;
    }

    public void setSelectConditionList(List<SelectConditionInfo> selectConditionList) {
        this.selectConditionList = selectConditionList;
    }

    public static class SelectConditionInfo {

        private ConditionEnum condition;

        private CheckedFlagEnum checkedFlag;

        public ConditionEnum getCondition() {
            return condition;
        }

        public void setCondition(ConditionEnum condition) {
            this.condition = condition;
        }

        public CheckedFlagEnum getCheckedFlag() {
            return checkedFlag;
        }

        public void setCheckedFlag(CheckedFlagEnum checkedFlag) {
            this.checkedFlag = checkedFlag;
        }
    }

    public enum ConditionEnum {

        /** 一单抵扣校验 */
        C10
    }

    public enum CheckedFlagEnum {
        YES,
        NO
    }
}
