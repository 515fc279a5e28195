/*
 * Stand-in for the company framework's EnableUserContext (com.calnelor.xplatframework.spring.annotations).
 * The user context it switches on is read by no code of this service, so it carries nothing.
 */
package com.calnelor.xplatframework.spring.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EnableUserContext {
}
