package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 黑名单接口
 */
public interface BlackClient extends ApiClient.Api {
}
