package com.calnelor.phoenix.pim.client.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessable;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Data;

/**
 * The verify service's failure message. It is passed on re-serialised, so the properties not
 * declared here are kept in others and written back in place.
 */
@Data
public class PimVerifyFailResult implements ExtraProcessable {

    private ResultDTO result = new ResultDTO();

    @JSONField(unwrapped = true)
    private Map<String, Object> others = new LinkedHashMap<>();

    @Override
    public void processExtra(String key, Object value) {
        others.put(key, value);
    }

    @Data
    public static class ResultDTO implements ExtraProcessable {

        private String invoiceCode;

        private String invoiceNo;

        @JSONField(unwrapped = true)
        private Map<String, Object> others = new LinkedHashMap<>();

        @Override
        public void processExtra(String key, Object value) {
            others.put(key, value);
        }
    }
}
