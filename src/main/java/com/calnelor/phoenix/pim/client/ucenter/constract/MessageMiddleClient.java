package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.common.feign.ApiClient;

/**
 * 消息中台接口
 */
public interface MessageMiddleClient extends ApiClient.Api {
}
