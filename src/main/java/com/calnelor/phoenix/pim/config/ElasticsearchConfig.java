/*
 * Registers one RestHighLevelClient bean built from pim.elasticsearch.host and
 * pim.elasticsearch.port over plain HTTP. Spring calls close on shutdown, which releases the
 * client's connections.
 */
package com.calnelor.phoenix.pim.config;

import org.apache.http.HttpHost;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.client.RestHighLevelClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The REST client of the Elasticsearch cluster that holds the invoice index.
 */
@Configuration
public class ElasticsearchConfig {

    @Bean(destroyMethod = "close")
    public RestHighLevelClient restHighLevelClient(@Value("${pim.elasticsearch.host}") String host,
                                                   @Value("${pim.elasticsearch.port}") int port) {
        return new RestHighLevelClient(RestClient.builder(new HttpHost(host, port, "http")));
    }
}
