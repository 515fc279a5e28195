/*
 * Stand-in for the company framework's JsonUtils (com.calnelor.xplatframework.utils.json): JSON
 * through Jackson, skipping unknown properties.
 */
package com.calnelor.xplatframework.utils.json;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    /**
     * null for null text.
     *
     * @throws UncheckedIOException when the text isn't JSON of that class
     */
    public static Object writeJsonToObject(String json, Class<?> type) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
