package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 税件接口
 */
public interface TaxWareClient extends ApiClient.Api {
}
