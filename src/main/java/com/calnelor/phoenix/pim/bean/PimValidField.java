package com.calnelor.phoenix.pim.bean;

import java.util.Arrays;

/**
 * One value to check, named by its label: type 2 must be one of the allowed values, type 4 must
 * match the regex. A null or blank value fails either way.
 */
public class PimValidField {

    private final String label;

    private final Object value;

    private final int type;

    private final String regex;

    private final Object[] allowed;

    public PimValidField(String label, Object value, int type, String regex) {
        this(label, value, type, regex, null);
    }

    public PimValidField(String label, Object value, int type, Object[] allowed) {
        this(label, value, type, null, allowed);
    }

    private PimValidField(String label, Object value, int type, String regex, Object[] allowed) {
        this.label = label;
        this.value = value;
        this.type = type;
        this.regex = regex;
        this.allowed = allowed;
    }

    /**
     * @return null when the value passes, otherwise the reason
     */
    String check() {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return label + "不能为空";
        }
        if (type == 4 && !String.valueOf(value).matches(regex)) {
            return label + "格式不正确";
        }
        if (type == 2 && !Arrays.asList(allowed).contains(value)) {
            return label + "取值不正确";
        }
        return null;
    }
}
