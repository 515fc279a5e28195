/*
 * Exposes a RestTemplate built from Spring Boot's auto-configured RestTemplateBuilder, so that
 * builder's customizations apply.
 */
package com.calnelor.phoenix.pim.config;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        return builder.build();
    }
}
