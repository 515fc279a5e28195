/*
 * Declares the Feign client for the billing system, whose base URL comes from the
 * remote.billing.url property; each event map is posted as a JSON body.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.xplatframework.model.Response;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 计费系统: the billing data events.
 */
@FeignClient(name = "billing", url = "${remote.billing.url}")
public interface BillingClient {

    @PostMapping("/api/billing/v1/data-events")
    Response pushDataEvent(@RequestBody Map<String, Object> event);
}
