/*
 * Stand-in for the company OSS library's Module (com.calnelor.phoenix.oss): the product a stored
 * file belongs to.
 */
package com.calnelor.phoenix.oss;

public enum Module {

    /** 采购 */
    PURCHASER
}
