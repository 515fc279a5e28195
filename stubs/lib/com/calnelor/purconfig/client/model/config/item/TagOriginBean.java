/*
 * Stand-in for the company purchaser-config client's TagOriginBean
 * (com.calnelor.purconfig.client.model.config.item): where a tenant's business tags come from.
 */
package com.calnelor.purconfig.client.model.config.item;

public class TagOriginBean {

    public enum TagOriginEnum {

        /** 配单 */
        C01
    }
}
