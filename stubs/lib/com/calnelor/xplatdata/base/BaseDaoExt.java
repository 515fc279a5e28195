/*
 * Stand-in for the company data library's BaseDaoExt (com.calnelor.xplatdata.base): the marker
 * interface that the hand-written MyBatis mappers extend.
 */
package com.calnelor.xplatdata.base;

public interface BaseDaoExt {
}
