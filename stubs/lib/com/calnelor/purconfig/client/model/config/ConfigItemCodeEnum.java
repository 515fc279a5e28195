/*
 * Stand-in for the company purchaser-config client's ConfigItemCodeEnum
 * (com.calnelor.purconfig.client.model.config): the config items of a tenant.
 */
package com.calnelor.purconfig.client.model.config;

public enum ConfigItemCodeEnum {

    /** 合规校验选项 */
    COMPLIANCE_SELECT
}
