/*
 * Stand-in for the company AWS library's EnableAwsClient (com.calnelor.xplat.aws.spring.annotation):
 * starts the SQS listeners found in the named packages.
 */
package com.calnelor.xplat.aws.spring.annotation;

import com.calnelor.xplat.aws.sqs.SqsListenerContainer;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(SqsListenerContainer.class)
public @interface EnableAwsClient {

    String[] packages() default {};
}
