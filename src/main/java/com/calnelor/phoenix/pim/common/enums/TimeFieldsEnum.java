/*
 * Lists the date-time field names of the electronic invoice main record and checks whether a
 * string names one of them. contains accepts only the exact camel-case key.
 * containsIgnoreUnderline also accepts the form that PimCommonTools.humpToUnderline produces from
 * that key.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.util.PimCommonTools;

/**
 *  pim电子发票主表相关字段日期
 */
public enum TimeFieldsEnum {

    /**
     * The constant name is lower-case createtime while its key is createTime; both checks match
     * the key, never the constant name.
     */
    createtime("createTime"),
    updateTime("updateTime"),
    sellerSyncTime("sellerSyncTime"),
    recogResponseTime("recogResponseTime"),
    authSyncTime("authSyncTime"),
    veriRequestTime("veriRequestTime"),
    veriResponseTime("veriResponseTime"),
    authRequestTime("authRequestTime"),
    authResponseTime("authResponseTime"),
    redTime("redTime"),
    retreatTime("retreatTime"),
    chargeUpTime("chargeUpTime"),
    saleConfirmTime("saleConfirmTime"),
    paymentTime("paymentTime"),
    freezeTime("freezeTime"),
    matchTime("matchTime"),
    loseTime("loseTime"),
    reportTime("reportTime"),
    warnTime("warnTime"),
    checkTime("checkTime"),
    auditTime("auditTime"),
    signForTime("signForTime"),
    electronicDataSyncTime("electronicDataSyncTime"),
    flushTime("flushTime");


    private final String fieldKey;


    TimeFieldsEnum(String fieldKey )
    {
        this.fieldKey = fieldKey;
    }

    /**
     * Exact, case-sensitive comparison against each key; a null argument returns false because
     * equals(null) is false.
     */
    public static boolean contains(String str) {
        for(TimeFieldsEnum timeField : TimeFieldsEnum.values()){
            if (timeField.value().equals(str)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreUnderline(String value) {
        for(TimeFieldsEnum timeField : TimeFieldsEnum.values()){
            // The conversion is redone for each constant on every call, until one matches or all
            // have been tried.
            if (timeField.value().equals(value) || PimCommonTools.humpToUnderline(timeField.value()).equals(value)) {
                return true;
            }
        }
        return false;
    }


    public String value() {
        return fieldKey;
    }

}
