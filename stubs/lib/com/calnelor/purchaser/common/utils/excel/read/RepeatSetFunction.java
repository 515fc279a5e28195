/*
 * Stand-in for the company purchaser library's RepeatSetFunction
 * (com.calnelor.purchaser.common.utils.excel.read): sets the key by which rows of an import count
 * as repeats of each other.
 */
package com.calnelor.purchaser.common.utils.excel.read;

public interface RepeatSetFunction<T> {

    void repeat(T row);
}
