/*
 * Declares the Feign client for the sales bill service at remote.salesbill.url. Both calls post
 * request models of the match client and return its MsResponse; one updates a bill's charge-up
 * status, the other updates its items.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 业务单服务: the charge-up and payment status of a sales bill.
 */
@FeignClient(name = "salesbill", url = "${remote.salesbill.url}")
public interface SalesbillClient {

    @PostMapping("/api/salesbill/v1/salesbills/charge-up-status")
    MsResponse updateSalesbillChargeUpStatus(@RequestBody MsUpdateSalesbillChargeUpStatusRequest request);

    @PostMapping("/api/salesbill/v1/salesbills/items")
    MsResponse updateSalesbillItem(@RequestBody MsUpdateSalesbillItemRequest request);
}
