/*
 * Declares the Feign client for the user centre at remote.ucenter.url. Both calls return an
 * UcenterResponse wrapper, so callers unwrap the payload: the list of attachment models for a
 * request, or a Boolean for the coordination check.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.CoordinationAttachmentRequest;
import com.calnelor.purconfig.client.model.CoordinationFileAttachmentModel;
import com.calnelor.purconfig.client.model.UcenterResponse;

import java.util.List;
import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 用户中心 (coordination product): the files a supplier uploaded for an invoice, and whether a
 * purchaser and a seller coordinate.
 */
@FeignClient(name = "ucenter", url = "${remote.ucenter.url}")
public interface UcenterClient {

    @PostMapping("/api/ucenter/v1/coordination/attachments")
    UcenterResponse<List<CoordinationFileAttachmentModel>> getCoordinationAttachment(@RequestBody CoordinationAttachmentRequest request);

    /**
     * The relation is posted as a loose map, so its key names must match what the user centre
     * reads.
     */
    @PostMapping("/api/ucenter/v1/coordination/relations/check")
    UcenterResponse<Boolean> checkCoordination(@RequestBody Map<String, Object> relation);
}
