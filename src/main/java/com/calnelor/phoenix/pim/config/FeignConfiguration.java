/*
 * Builds the Feign client for the middleground gateway and a Redis-backed cache for the gateway
 * token. The client id, secret and URL come from OpenapiSettings in the constructor. builder()
 * sets Jackson encoding, full Slf4j logging and 2000 ms connect and read timeouts. When asked to,
 * it also adds an interceptor that gets a token from TokenCache on each request and sends it as
 * x-app-token. The gateway bean itself is built without that interceptor, and TokenCache uses it
 * to fetch tokens when its cache misses.
 */
package com.calnelor.phoenix.pim.config;

import com.calnelor.phoenix.cache.util.RedisUtil;
import com.calnelor.phoenix.pim.client.ucenter.constract.MiddlegroundGatewayApi;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.data.po.GatewayRequest;
import com.calnelor.phoenix.pim.data.po.GatewayResponse;

import feign.Feign;
import feign.Request;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import feign.slf4j.Slf4jLogger;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Configuration
public class FeignConfiguration {

    private static final Logger log = LoggerFactory.getLogger(FeignConfiguration.class);
    /**
     * 请求头名称
     */
    private static final String TOKEN_HEADER_NAME = "x-app-token";

    /**
     * app id
     */
    private final String clientId;
    /**
     * 密钥
     */
    private final String secret;
    /**
     * 请求url
     */
    private final String requestUrl;

    public FeignConfiguration(OpenapiSettings properties) {
        this.clientId = properties.getMiddleClientId();
        this.secret = properties.getMiddleSecret();
        this.requestUrl = properties.getMiddleUrl();
        log.info("clientId={},url={}", clientId, requestUrl);
    }

    /**
     * tokenCache is used only inside the interceptor, so passing null is allowed only when
     * addHeader is false.
     */
    private <T> T builder(Class<T> apiClass, boolean addHeader, TokenCache tokenCache) {
        Feign.Builder builder = Feign.builder()
                .encoder(new JacksonEncoder())
                .decoder(new JacksonDecoder())
                .logLevel(feign.Logger.Level.FULL)
                .logger(new Slf4jLogger(apiClass))
                .options(new Request.Options(2000, 2000));
        if (addHeader) {
            builder.requestInterceptor(requestTemplate -> {
                // The token is looked up on every request. A blank token sends the request without
                // the header and logs an error instead of failing.
                String token = tokenCache.getToken(clientId, secret);
                if (StringUtils.isNotBlank(token)) {
                    requestTemplate.header(TOKEN_HEADER_NAME, token);
                } else {
                    log.error("FeignInterceptor:访问内部服务未设置头信息");
                }
            });
        }
        return builder.target(apiClass, requestUrl);
    }

    @Bean
    public MiddlegroundGatewayApi middlegroundGatewayApi() {
        // Built without the token header, so the token request itself does not need a token.
        return builder(MiddlegroundGatewayApi.class, false, null);
    }


    @Component
    public static class TokenCache {
        /**
         * Keys look like "phoenix:pim:mg_gateway_token:abc:invoice" for client id "abc"; the
         * secret is not part of the key.
         */
        private static final String CACHE_PREFIX = "phoenix:pim:mg_gateway_token";
        /**
         * 3600 is passed as the expiry argument to RedisUtil.set when a token is cached.
         */
        private static final long SECONDS_PER_HOUR = 3600;
        private final RedisUtil redisUtil;
        private final MiddlegroundGatewayApi middlegroundGatewayApi;

        @Autowired
        public TokenCache(RedisUtil redisUtil, MiddlegroundGatewayApi middlegroundGatewayApi) {
            this.redisUtil = redisUtil;
            this.middlegroundGatewayApi = middlegroundGatewayApi;
        }

        private String getCache(String dataKey) {
            // A missing entry maps to null, and a stored non-string value is turned into text with
            // toString.
            return Optional.ofNullable(redisUtil.get(dataKey))
                    .map(Object::toString)
                    .orElse(null);
        }

        private void setCache(String dataKey, String value) {
            // Write failures are only logged, so getToken still returns the fetched token.
            try {
                redisUtil.set(dataKey, value, SECONDS_PER_HOUR);
            } catch (Exception e) {
                log.error("set cache error:{}", e.getMessage());
            }
        }

        public String getToken(String clientId, String secret) {
            String cacheKey = String.format("%s:%s:invoice", CACHE_PREFIX, clientId);
            String cacheToken = getCache(cacheKey);
            log.info("cacheKey={},cacheHit={}", cacheKey, StringUtils.isNotEmpty(cacheToken));
            // An empty cached string counts as a miss and triggers a gateway call.
            if (StringUtils.isNotEmpty(cacheToken)) {
                return cacheToken;
            }
            GatewayRequest request = new GatewayRequest(clientId, secret);
            GatewayResponse response = middlegroundGatewayApi.getToken(request);
            log.info("FeignInterceptor:clientId={},success={}", clientId, response != null && response.isSuccess());
            // Only a non-null, successful response is cached and returned. A failure returns null
            // and caches nothing, so the next call asks the gateway again.
            if (response != null && response.isSuccess()) {
                setCache(cacheKey, response.getData());
                return response.getData();
            } else {
                log.error("查询网关token失败，response={}", response);
            }
            return null;
        }
    }
}
