/*
 * Maps keys to Predicate checks: addMap adds or replaces one and returns this for chaining, and
 * doMapIf runs the key's preCheck.
 */
package com.calnelor.phoenix.pim.function;

import java.util.Map;

public class IfPredicate<K> {

    private Map<K, Predicate> map;

    public IfPredicate(Map<K, Predicate> map) {
        this.map = map;
    }


    public IfPredicate<K> addMap(K key, Predicate function) {
        map.put(key, function);
        return this;
    }


    /**
     * @param key
     * @return true 正常执行后面的代码
     */
    public boolean doMapIf(K key) {

        if (map.containsKey(key)) {
            return map.get(key).preCheck();
        }

        // Keys with no registered check pass, so an empty map lets every key through.
        return true;
    }

}
