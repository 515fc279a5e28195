/*
 * Supplies the middle-platform gateway token and the JSON headers that carry it. queryMiddleToken
 * asks the shared FeignConfiguration.TokenCache for a token with the configured client id and
 * secret, and getHttpHeaders puts that token into the x-app-token header.
 */
package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.pim.config.FeignConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * The middle-platform gateway token and the headers of the calls made with it.
 */
@Component
public class OpenapiTools {

    @Autowired
    private OpenapiSettings openapiSettings;

    @Autowired
    private FeignConfiguration.TokenCache tokenCache;

    /**
     * TokenCache decides whether a token is reused or fetched anew.
     */
    public String queryMiddleToken() {
        return tokenCache.getToken(openapiSettings.getMiddleClientId(), openapiSettings.getMiddleSecret());
    }

    public HttpHeaders getHttpHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
        headers.set("x-app-token", token);
        return headers;
    }
}
