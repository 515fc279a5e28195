/*
 * Stand-in for the company purchaser library's JsonUtils (com.calnelor.purchaser.common.utils):
 * JSON through Jackson. Unknown properties are skipped, and a class may have a private no-arg
 * constructor.
 */
package com.calnelor.purchaser.common.utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.fasterxml.jackson.core.JsonProcessingException;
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
    public static <T> T writeJsonToObject(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String writeObjectToJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
