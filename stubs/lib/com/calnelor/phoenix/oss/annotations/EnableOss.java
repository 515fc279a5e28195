/*
 * Stand-in for the company OSS library's EnableOss (com.calnelor.phoenix.oss.annotations):
 * switches the file-storage beans on.
 */
package com.calnelor.phoenix.oss.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableOss {
}
