/*
 * Declares the Feign client for the electronic image service at remote.image.url; a caller posts a
 * map that describes the file and checks the returned code.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.xplatframework.model.Response;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 电子影像: takes an invoice's source file (code Response.OK when taken).
 */
@FeignClient(name = "image", url = "${remote.image.url}")
public interface ElectronicImageClient {

    @PostMapping("/api/image/v1/electronic-images")
    Response push(@RequestBody Map<String, Object> image);
}
