package com.calnelor.phoenix.pim.client.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * One property copied by PimBeanUtil: the getter called on the source and the setter called on
 * the target.
 */
@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class PimFieldBean {

    private final String fieldName;

    private final String getterName;

    private final String setterName;

    private final Class<?> getterType;

    private final Class<?> setterType;
}
