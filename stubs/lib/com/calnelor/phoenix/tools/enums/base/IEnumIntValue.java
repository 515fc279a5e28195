/*
 * Stand-in for the company tools library's IEnumIntValue (com.calnelor.phoenix.tools.enums.base):
 * an enum with an integer value.
 */
package com.calnelor.phoenix.tools.enums.base;

public interface IEnumIntValue {

    Integer value();
}
