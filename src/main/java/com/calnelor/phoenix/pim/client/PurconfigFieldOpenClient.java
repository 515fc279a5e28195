/*
 * Declares a second Feign client on the purconfig base URL, under a client name separate from
 * FunctionPointClient's. It reads a tenant's ext field configuration as a list of field config
 * DTOs.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.fieldConfig.FieldConfigCommonDTO;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * 采购配置: the tenant's ext fields of the invoice.
 */
@FeignClient(name = "purconfig-field", url = "${remote.purconfig.url}")
public interface PurconfigFieldOpenClient {

    @GetMapping("/api/purconfig/v1/tenants/{tenantId}/ext-fields")
    List<FieldConfigCommonDTO> getCustomExtFieldConfig(@PathVariable("tenantId") Long tenantId);
}
