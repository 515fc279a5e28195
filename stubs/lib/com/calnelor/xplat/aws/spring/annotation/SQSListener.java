/*
 * Stand-in for the company AWS library's SQSListener (com.calnelor.xplat.aws.spring.annotation):
 * makes the class a bean whose onMessage receives the messages of queueName.
 */
package com.calnelor.xplat.aws.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Documented
@Component
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SQSListener {

    String queueName();

    /**
     * Hand the listener every message attribute.
     */
    boolean attributeAll() default false;
}
