/*
 * Feign interceptor that runs before a request is sent. An absent or empty body leaves the request
 * untouched; any other body must parse as a JSON object.
 */
package com.calnelor.phoenix.pim.common.feign;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Moves the top-level properties of a JSON object body into the query string and sends no body.
 */
public class ParamsBodyToQueryInterceptor implements RequestInterceptor {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    @Override
    public void apply(RequestTemplate template) {
        byte[] body = template.body();
        if (body == null || body.length == 0) {
            return;
        }
        Map<String, Object> params;
        try {
            params = OBJECT_MAPPER.readValue(body, new TypeReference<Map<String, Object>>() {
            });
        } catch (IOException e) {
            // A JSON array or malformed body fails the call here, before anything is sent.
            throw new IllegalArgumentException("request body is not a JSON object", e);
        }
        // Null values are dropped. Nested values go in as their Map or List toString form, e.g.
        // {"ids":[1,2]} becomes ids=[1, 2].
        params.forEach((key, value) -> {
            if (value != null) {
                template.query(key, String.valueOf(value));
            }
        });
        // Clearing the body after building the query keeps the JSON from also being sent.
        template.body(null, StandardCharsets.UTF_8);
    }
}
