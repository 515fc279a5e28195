package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.MsGeneralResponse;
import com.calnelor.purconfig.client.model.MsOptionsRequest;
import com.calnelor.purconfig.client.model.UcenterResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 采购配置: whether a tenant has a function point on (code Response.OK), and the tax numbers of
 * the tenant's companies.
 */
@FeignClient(name = "purconfig", url = "${remote.purconfig.url}")
public interface FunctionPointClient {

    @PostMapping("/api/purconfig/v1/function-points/options")
    MsGeneralResponse options(@RequestBody MsOptionsRequest request);

    @GetMapping("/api/purconfig/v1/tenants/{tenantId}/tax-nos")
    UcenterResponse<List<String>> tenantTaxNos(@PathVariable("tenantId") Long tenantId);
}
