package com.calnelor.phoenix.pim;

import com.ctrip.framework.apollo.spring.annotation.EnableApolloConfig;
import com.calnelor.phoenix.oss.annotations.EnableOss;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.config.MiddleSwitchConfig;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.xplat.aws.spring.annotation.EnableAwsClient;
import com.calnelor.xplatframework.spring.annotations.EnableUserContext;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.retry.annotation.EnableRetry;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * @description: pim App
 */
@EnableOss
@EnableAsync
@EnableUserContext
@EnableEurekaClient
@EnableApolloConfig
@SpringBootApplication(scanBasePackages = {"com.calnelor", "com.xforce"})
@EnableFeignClients(basePackages = {"com.calnelor"})
@EnableAwsClient(packages = {"com.calnelor.phoenix.pim.sqs"})
@EnableConfigurationProperties({PimSettings.class, OpenapiSettings.class, MiddleSwitchConfig.class})
@EnableRetry
public class PimApplication {

  // Component scan covers both com.calnelor and com.xforce. Feign clients are found only under
  // com.calnelor, and AWS clients only under the sqs package. A client placed elsewhere is not
  // registered.
  public static void main(String[] args) {
    SpringApplication.run(PimApplication.class, args);
  }

}
