/*
 * Stand-in for the company purchaser-config client's ConfigItemCodeEnum
 * (com.calnelor.purconfig.client.model.config): the config items of a tenant.
 */
package com.calnelor.purconfig.client.model.config;

public enum ConfigItemCodeEnum {

    /** 合规校验选项 */
    COMPLIANCE_SELECT,
    /** 配单规则: {"tolerance": 配单容差} */
    MATCH_RULE,
    /** 业务标签来源 */
    TAG_ORIGIN
}
