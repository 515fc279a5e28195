package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.MessageBean;
import com.calnelor.phoenix.pim.client.MessageCenterClient;
import com.calnelor.phoenix.pim.client.UcenterClient;
import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.xplatframework.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The calls to the other services of the platform.
 */
@Service
public class PimExternalService {

    private static final Logger log = LoggerFactory.getLogger(PimExternalService.class);

    @Autowired
    MessageCenterClient messageCenterClient;

    @Autowired
    UcenterClient ucenterClient;

    /**
     * Sends a notice to the user's message centre, with the address of a file to download (url may
     * be null). A failed send is logged, not thrown.
     */
    public void sendUserMessage(Long groupId, Long sysUserId, String sysUserName, String title, String content, String url) {
        MessageBean<Object> message = MessageBean.builder().titleName(title).messageContent(content).fileUrl(url)
                .userInfo(UserInfo.builder().groupId(groupId).sysUserId(sysUserId).sysUserName(sysUserName).build()).build();
        try {
            Response response = messageCenterClient.sendUserMessage(message);
            if (!Response.OK.equals(response.getCode())) {
                log.error("消息中心发送失败:{},{}", title, response.getMessage());
            }
        } catch (Exception e) {
            log.error("消息中心发送异常:{}", title, e);
        }
    }

    /**
     * Whether the purchaser and the seller coordinate, as the user centre says.
     */
    public boolean hasCoordination(String purchaserTaxNo, String sellerTaxNo, Long purchaserGroupId, Long sellerGroupId, Long purchaserId, Long sellerId) {
        Map<String, Object> relation = new HashMap<>();
        relation.put("purchaserTaxNo", purchaserTaxNo);
        relation.put("sellerTaxNo", sellerTaxNo);
        relation.put("purchaserGroupId", purchaserGroupId);
        relation.put("sellerGroupId", sellerGroupId);
        relation.put("purchaserId", purchaserId);
        relation.put("sellerId", sellerId);
        return Boolean.TRUE.equals(ucenterClient.checkCoordination(relation).getResult());
    }
}
