/*
 * Stand-in for the company general-core library's SwitchTypeEnum (com.calnelor.general.core.switchs):
 * the per-tenant feature switches.
 */
package com.calnelor.general.core.switchs;

public enum SwitchTypeEnum {

    /** 全电发票 */
    ALL_ELECTRIC
}
