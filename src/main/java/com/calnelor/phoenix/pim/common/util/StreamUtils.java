/*
 * Maps each element of a collection to a string and joins the results with commas, e.g. [1, 2]
 * with String::valueOf gives "1,2".
 */
package com.calnelor.phoenix.pim.common.util;

import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Maps each element and joins the results with ",".
     */
    public static <T> String joining(Collection<T> collection, Function<T, String> mapper) {
        return collection.stream().map(mapper).collect(Collectors.joining(","));
    }
}
