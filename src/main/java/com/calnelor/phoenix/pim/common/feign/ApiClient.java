/*
 * Holds one Feign builder set up with Jackson JSON encoding, lenient decoding and SLF4J logging.
 * Callers set basePath and interceptors fluently, then buildClient turns an Api interface into an
 * HTTP client. The builder and base path are shared state read when buildClient runs, so later
 * settings affect only clients built afterwards.
 */
package com.calnelor.phoenix.pim.common.feign;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.Feign;
import feign.Request;
import feign.RequestInterceptor;
import feign.jackson.JacksonDecoder;
import feign.jackson.JacksonEncoder;
import feign.slf4j.Slf4jLogger;

/**
 * Builds feign-core clients (default Contract: RequestLine, Param, Headers) with JSON bodies
 * against basePath. Request interceptors accumulate in the order they are added.
 */
public class ApiClient {

    /**
     * Marker of the interfaces buildClient accepts.
     */
    public interface Api {
    }

    private String basePath = "http://localhost";

    private final Feign.Builder feignBuilder;

    /**
     * The same ObjectMapper encodes and decodes. Unknown properties in responses are ignored
     * rather than failing decoding, and options carry the request timeouts.
     */
    public ApiClient(Request.Options options) {
        ObjectMapper objectMapper = new ObjectMapper()
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        this.feignBuilder = Feign.builder()
                .encoder(new JacksonEncoder(objectMapper))
                .decoder(new JacksonDecoder(objectMapper))
                .logger(new Slf4jLogger(ApiClient.class))
                .options(options);
    }

    public ApiClient basePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public ApiClient requestInterceptor(RequestInterceptor interceptor) {
        feignBuilder.requestInterceptor(interceptor);
        return this;
    }

    /**
     * Without a prior basePath call, the client targets the default localhost base.
     */
    public <T extends Api> T buildClient(Class<T> clientClass) {
        return feignBuilder.target(clientClass, basePath);
    }
}
