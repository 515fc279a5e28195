package com.calnelor.phoenix.pim.client;

import org.springframework.cloud.openfeign.FeignClient;

/**
 * 配单服务 (no calls made yet).
 */
@FeignClient(name = "match", url = "${remote.match.url}")
public interface MatchClient {
}
