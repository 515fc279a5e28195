/*
 * Lombok data holder with a private no-argument constructor and a package-level all-argument
 * constructor, so code in other packages creates it through builder().
 */
package com.calnelor.phoenix.pim.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class AdvanceQueryRequest {

    private List<Param> or;
    private List<String> includes;


    /**
     * Each Param holds three plain strings, and nothing in this class validates them.
     */
    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @NoArgsConstructor(access = AccessLevel.PRIVATE)
    public static class Param {
        private String fieldName;
        private String fieldValue;
        private String operationType;
    }
}
