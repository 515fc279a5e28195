package com.calnelor.phoenix.pim.client.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The service's v1 API controllers: a RestController under /ms/api/v1/pim.
 */
@Documented
@RestController
@RequestMapping("/ms/api/v1/pim")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MSApiV1Pim {
}
