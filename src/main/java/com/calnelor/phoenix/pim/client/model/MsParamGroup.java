/*
 * Groups detail-query conditions. params starts as an empty list rather than null, and params(...)
 * replaces it and returns this for chaining.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MsParamGroup {

    private List<MsParam> params = new ArrayList<>();

    public MsParamGroup params(List<MsParam> params) {
        this.params = params;
        return this;
    }
}
