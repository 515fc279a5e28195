/*
 * Holds only the nested generic Page: a content list and a total count, which start as an empty
 * list and zero.
 */
package com.calnelor.phoenix.pim.data.po;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 组织查询结果
 */
public class OrgResponse {

    @Data
    public static class Page<T> {

        private List<T> content = new ArrayList<>();

        private Long totalElements = 0L;

        public boolean hasContent() {
            // Checks for null because the Lombok setter can put null in content; getFirst relies
            // on this check.
            return content != null && !content.isEmpty();
        }

        /**
         * The first element, or null when there is none.
         */
        public T getFirst() {
            return hasContent() ? content.get(0) : null;
        }
    }
}
