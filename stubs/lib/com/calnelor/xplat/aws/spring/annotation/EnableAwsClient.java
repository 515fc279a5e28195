/*
 * Stand-in for the company AWS library's EnableAwsClient (com.calnelor.xplat.aws.spring.annotation):
 * names the packages whose SQS listeners are started.
 */
package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableAwsClient {

    String[] packages() default {};
}
