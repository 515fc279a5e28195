/*
 * Stand-in for the company purchaser-config client's MsOptionsRequest
 * (com.calnelor.purconfig.client.model): asks whether a tenant has a function point.
 */
package com.calnelor.purconfig.client.model;

public class MsOptionsRequest {

    private Long tenantId;

    private String functionCode;

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }
}
