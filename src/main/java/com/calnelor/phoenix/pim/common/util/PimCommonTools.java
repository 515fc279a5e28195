package com.calnelor.phoenix.pim.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class PimCommonTools {

    private static final Pattern HUMP_PATTERN = Pattern.compile("[A-Z]");

    private PimCommonTools() {
    }

    /**
     * 驼峰转下划线, e.g. "createTime" becomes "create_time"; null stays null.
     */
    public static String humpToUnderline(String str) {
        if (str == null) {
            return null;
        }
        Matcher matcher = HUMP_PATTERN.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * The first match of regex in text, or "" when there is none or text is null.
     */
    public static String substringByRegex(String regex, String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * Adds value to the comma-separated list str unless it is already one of its items.
     */
    public static String checkStrJoin(String str, String value) {
        List<String> items = split(str);
        if (StringUtils.isNotBlank(value) && !items.contains(value)) {
            items.add(value);
        }
        return String.join(",", items);
    }

    /**
     * Removes value from the comma-separated list str.
     */
    public static String checkStrRemove(String str, String value) {
        List<String> items = split(str);
        items.remove(value);
        return String.join(",", items);
    }

    private static List<String> split(String str) {
        if (StringUtils.isBlank(str)) {
            return new ArrayList<>();
        }
        return Arrays.stream(str.split(",")).filter(StringUtils::isNotBlank).collect(Collectors.toCollection(ArrayList::new));
    }
}
