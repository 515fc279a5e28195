/*
 * Marks a listener class with the event types it handles; runtime retention lets the registry find
 * it by reflection, and one class may list several types.
 */
package com.calnelor.phoenix.pim.sqs.janus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JanusEventType {

    String[] eventType();
}
