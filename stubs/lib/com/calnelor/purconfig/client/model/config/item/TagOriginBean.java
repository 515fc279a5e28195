/*
 * Stand-in for the company purchaser-config client's TagOriginBean
 * (com.calnelor.purconfig.client.model.config.item): the content of the TAG_ORIGIN config item,
 * where a tenant's business tags come from.
 */
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;

public class TagOriginBean {

    private List<TagOriginEnum> tagOriginList;

    public List<TagOriginEnum> getTagOriginList() {
        return tagOriginList;
    }

    public void setTagOriginList(List<TagOriginEnum> tagOriginList) {
        this.tagOriginList = tagOriginList;
    }

    public enum TagOriginEnum {

        /** 配单 */
        C01
    }
}
