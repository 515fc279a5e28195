package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.MsGeneralResponse;
import com.calnelor.purconfig.client.model.MsOptionsRequest;
import com.calnelor.purconfig.client.model.UcenterResponse;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 采购配置: whether a tenant has a function point on (code Response.OK), the tax numbers of the
 * tenant's companies, and a config item of the tenant (for one of its companies).
 */
@FeignClient(name = "purconfig", url = "${remote.purconfig.url}")
public interface FunctionPointClient {

    @PostMapping("/api/purconfig/v1/function-points/options")
    MsGeneralResponse options(@RequestBody MsOptionsRequest request);

    @GetMapping("/api/purconfig/v1/tenants/{tenantId}/tax-nos")
    UcenterResponse<List<String>> tenantTaxNos(@PathVariable("tenantId") Long tenantId);

    @GetMapping("/api/purconfig/v1/tenants/{tenantId}/config-items/{code}")
    ConfigItemResponse configItem(@PathVariable("tenantId") Long tenantId, @RequestParam("companyId") Long companyId,
                                  @PathVariable("code") ConfigItemCodeEnum code);
}
