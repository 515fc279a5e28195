/*
 * Declares the Feign client for the message centre at remote.message.url. A MessageBean of any
 * payload type is posted as the JSON body, and the returned code tells whether it was sent.
 */
package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.bean.MessageBean;
import com.calnelor.xplatframework.model.Response;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The message centre: notices to a user (code Response.OK when sent).
 */
@FeignClient(name = "message", url = "${remote.message.url}")
public interface MessageCenterClient {

    @PostMapping("/api/message/v1/user-messages")
    Response sendUserMessage(@RequestBody MessageBean<?> message);
}
