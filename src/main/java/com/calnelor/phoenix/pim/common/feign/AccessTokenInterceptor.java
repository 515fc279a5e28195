/*
 * Puts an "x-app-token" header on each outgoing Feign request. The token is read from Redis under
 * one fixed key. On a miss, the interceptor logs in through the access client with the client id
 * and secret, and caches a successful result for four hours. The token itself lives only in Redis,
 * so every interceptor configured with the same Redis shares it.
 */
package com.calnelor.phoenix.pim.common.feign;

import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.pim.client.ucenter.constract.AccessClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsLoginRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsResponse;
import com.calnelor.phoenix.tools.util.NullableUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessTokenInterceptor implements RequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(AccessTokenInterceptor.class);

    private final AccessClient accessClient;
    private final String clientId;
    private final String secret;
    private final String userCenterUrl;
    private RedisUtil redisUtil;

    /**
     * One key is shared by all callers. After it expires, the next request triggers a fresh login.
     */
    private static final String ACCESS_TOKEN_KEY = "phoenix:pim:pimServiceAccessTokenKey";

    public AccessTokenInterceptor(AccessClient accessClient, String clientId, String secret, String userCenterUrl, RedisUtil redisUtil) {
        this.accessClient = accessClient;
        this.clientId = clientId;
        this.secret = secret;
        this.userCenterUrl = userCenterUrl;
        this.redisUtil = redisUtil;
    }

    @Override
    public void apply(RequestTemplate template) {
        // The header is set even when no token could be obtained, so the request still goes out,
        // carrying an empty or null value.
        template.header("x-app-token", getTokenWithCache());
    }

    private String getTokenWithCache() {
        log.info("pimServiceAccessTokenKey获取中台网关token入参：clientId:{},userCenterUrl:{}", clientId, userCenterUrl);
        // Any non-empty cached value is returned as-is, with no check on its age beyond the Redis
        // expiry.
        String token = NullableUtil.toStringValue(redisUtil.get(ACCESS_TOKEN_KEY), "");
        if (StringUtils.isNotEmpty(token)) {
            log.info("pimServiceAccessTokenKey缓存中获取中台网关token");
            return token;
        }

        try {
            MsResponse loginResponse = accessClient.login(new MsLoginRequest(clientId, secret));
            // Only response code 1 counts as success. Any other code leaves token at its empty
            // cached value and caches nothing, so the next request tries to log in again.
            if (1 == loginResponse.getCode()){
                token = loginResponse.getData();
                // The fetched token is cached for four hours.
                redisUtil.set(ACCESS_TOKEN_KEY, token, 4*60*60L);
            }
            log.info("pimServiceAccessTokenKey非缓存中获取中台网关token");
        } catch (Exception e) {
            // The failure is logged and not rethrown, so a failed login never aborts the Feign
            // call.
            log.error("pimServiceAccessTokenKey获取中台网关token异常clientId:{},userCenterUrl:{},异常原因:{}", clientId, userCenterUrl, e);
        }

        return token;
    }
}
