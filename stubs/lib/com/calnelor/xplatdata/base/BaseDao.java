/*
 * Stand-in for the company data library's BaseDao (com.calnelor.xplatdata.base): the marker
 * interface that the generated MyBatis mappers extend.
 */
package com.calnelor.xplatdata.base;

public interface BaseDao {
}
