/*
 * Declares Feign calls for two invoice-pool endpoints scoped by tenant. Feign fills each {name}
 * placeholder from the matching @Param, and both requests send and accept JSON. Both request lines
 * also fix businessFlag=true, so callers cannot turn it off.
 */
package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.bean.AdvanceQueryRequest;
import com.calnelor.phoenix.pim.bean.AdvanceQueryResponse;
import com.calnelor.phoenix.pim.client.model.MiddleInvoiceDetailResponse;
import com.calnelor.phoenix.pim.common.feign.ApiClient;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import org.springframework.web.bind.annotation.RequestBody;

public interface MiddleInvoiceClient extends ApiClient.Api {

    /**
     * 查询海鸥信息接口
     */
    @RequestLine("GET /api/{tenantId}/invoice/v2/pool/input/invoices/details?appId={appId}&invoiceCode={invoiceCode}&invoiceNo={invoiceNo}&businessFlag=true")
    @Headers({"Content-type: application/json","Accept: application/json"})
    MiddleInvoiceDetailResponse invoiceDetail(@Param("tenantId") Long tenantId , @Param("appId") String appId , @Param("invoiceCode") String invoiceCode , @Param("invoiceNo") String invoiceNo);

    /**
     * 查询海鸥基础信息列表
     */
    @RequestLine("POST /api/{tenantId}/invoice/v2/pool/input/invoices/advance-query?appId={appId}&pageNo=1&pageSize=10&businessFlag=true")
    @Headers({"Content-type: application/json","Accept: application/json"})
    AdvanceQueryResponse invoiceAdvanceQuery(@Param("tenantId") Long tenantId, @Param("appId") String appId, @RequestBody AdvanceQueryRequest advanceQueryRequest);
}
