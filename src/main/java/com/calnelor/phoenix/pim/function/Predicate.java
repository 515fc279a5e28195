/*
 * A boolean check with no arguments, so a lambda can supply it.
 */
package com.calnelor.phoenix.pim.function;

@FunctionalInterface
public interface Predicate {

    /**
     * @return true 正常执行后面的代码
     */
    boolean preCheck();
}
