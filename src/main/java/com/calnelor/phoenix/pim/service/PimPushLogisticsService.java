/*
 * Pushes an invoice to the middle-platform logistics service and looks up its logistics track,
 * using a goods code that is the SHA digest of invoice code, number and sheet type.
 * triggerInvoiceToLogistics builds the group-specific URL and token headers once, maps the invoice
 * to a PushLogisticsBean, and sends one or two pushes through sendToLogistics, setting the sheet
 * and goods code before each send. invoiceTrack derives the codes for the deduction sheet, the
 * invoice sheet and the no-image case with the same encryption method, so a code pushed here can
 * be matched when tracking. Push errors propagate to the caller, while digest errors become an
 * empty goods code.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PushLogisticsBean;
import com.calnelor.phoenix.pim.client.model.LogisticsTrackResponse;
import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.phoenix.pim.client.ucenter.constract.LogisticsClient;
import com.calnelor.phoenix.pim.common.OpenapiSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.common.enums.PimRecogImageStatusEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimSendMapper;
import com.calnelor.phoenix.pim.common.util.SecuritySHA1Utils;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.tools.util.NullableUtil;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 推送物流
 */
@Service
public class PimPushLogisticsService {

    private static final Logger log = LoggerFactory.getLogger(PimPushLogisticsService.class);

    @Autowired
    OpenapiTools openapiTools;

    @Autowired
    private OpenapiSettings openapiSettings;

    @Autowired
    private RestTemplate restTemplate;

    @Autowired
    private PimSendMapper pimSendMapper;

    @Autowired
    private LogisticsClient logisticsClient;

    /**
     * 触发发票信息推送物流
     * 发票抵扣、发票、不生成三种状态分别对应物流的发票联
     * 状态若是发票抵扣+发票则推送两次
     */
    public void triggerInvoiceToLogistics(PimInvoiceMainEntity invoiceEntity){
        if(invoiceEntity == null){
            log.info("发票信息推送物流发票对象为null");
            return;
        }
        String invoiceCode = invoiceEntity.getInvoiceCode();
        String invoiceNo = invoiceEntity.getInvoiceNo();
        log.info("发票信息推送物流执行开始invoiceNo:{},invoiceCode:{}",invoiceNo,invoiceCode);
        Long purchaserGroupId = invoiceEntity.getPurchaserGroupId();

        // 获取中台的令牌
        String middleToken = openapiTools.queryMiddleToken();
        // The %s placeholder is filled with purchaserGroupId below, so each purchaser group
        // posts to its own path.
        String url = openapiSettings.getMiddleUrl() + "/api/%s/enterprise/v1/logistics/goods?" + "appId=" + "phoenix-pim-service";

        // String.format turns a null purchaserGroupId into the text null in the path.
        url = String.format(url , purchaserGroupId);
        log.info("获取中台推送物流的完整地址：{}",url);
        // The token and headers are fetched once and reused for both pushes in the BOTH case.
        HttpHeaders headers = openapiTools.getHttpHeaders(middleToken);

        PushLogisticsBean pushLogisticsBean = pimSendMapper.entityToLogistics(invoiceEntity);
        // A BOTH status sends one bean twice: first as the deduction sheet, then as the invoice
        // sheet. Each push gets its own goods code because the sheet is part of the digest source.
        // The bean is mutated in place, so sheet and goodsCode must be set again before the second
        // send.
        if(PimRecogImageStatusEnum.BOTH.code().equals(invoiceEntity.getRecogImageStatus())){
            pushLogisticsBean.setInvoiceSheet(PimRecogImageStatusEnum.ONLY_DEDUCT.code());
            String encode = encryption(invoiceCode,invoiceNo,PimRecogImageStatusEnum.ONLY_DEDUCT.code());
            pushLogisticsBean.setGoodsCode(encode);
            sendToLogistics(pushLogisticsBean, url, headers, invoiceEntity);
            pushLogisticsBean.setInvoiceSheet(PimRecogImageStatusEnum.ONLY_INVOICE.code());
            encode = encryption(invoiceCode,invoiceNo,PimRecogImageStatusEnum.ONLY_INVOICE.code());
            pushLogisticsBean.setGoodsCode(encode);
            sendToLogistics(pushLogisticsBean, url, headers, invoiceEntity);

        }else {
            // Any other status, including NO_IMAGE or null, is used as both the sheet and the
            // digest input, giving a single push.
            pushLogisticsBean.setInvoiceSheet(invoiceEntity.getRecogImageStatus());
            String encode = encryption(invoiceCode,invoiceNo,invoiceEntity.getRecogImageStatus());
            pushLogisticsBean.setGoodsCode(encode);
            sendToLogistics(pushLogisticsBean, url, headers, invoiceEntity);
        }
    }

    /**
     * Errors are logged and thrown on, so the caller learns that a push failed. In the BOTH case
     * a failed first push stops the second.
     */
    public void sendToLogistics(PushLogisticsBean pushLogisticsBean, String url, HttpHeaders headers, PimInvoiceMainEntity invoiceEntity){
        HttpEntity<PushLogisticsBean> requestEntity = new HttpEntity<>(pushLogisticsBean, headers);
        try {
            // The response body is read as a raw Map and only logged; its content does not affect
            // the outcome.
            Map result = restTemplate.postForObject(url, requestEntity, Map.class);
            log.info("发票信息推送物流执行结束invoiceNo:{},invoiceCode:{},result:{}",invoiceEntity.getInvoiceNo(),invoiceEntity.getInvoiceCode(), JsonUtils.writeObjectToJson(result));
        }catch (Exception e){
            log.error("发票信息推送物流执行异常",e);
            throw e;
        }
    }

    /**
     * 生成物品编号（SHA摘要），失败时返回空串
     */
    public String encryption(String invoiceCode,String invoiceNo,Integer sheet){
        // The source joins the parts with '#', for example code A1, number B2 and sheet 1 give
        // INV#A1#B2#1. Java string concatenation writes a null part as the text null.
        String source = "INV#" + invoiceCode + "#" + invoiceNo+"#"+sheet;
        try {
            return SecuritySHA1Utils.shaEncode(source);
        }catch (Exception e){
            log.error("物品编号加密算法异常",e);
            return "";
        }
    }

    /**
     * 根据发票代码和发票号码经过加密后获取发票物流轨迹
     */
    public LogisticsTrackResponse invoiceTrack(String invoiceCode, String invoiceNo, Integer recogImageStatus, UserInfo userInfo){

        // The three candidate codes are computed in advance and tried in this order: deduction
        // sheet, invoice sheet, then no image.
        String deductGoodsCode = encryption(invoiceCode, invoiceNo, PimRecogImageStatusEnum.ONLY_DEDUCT.code());
        String invoiceGoodsCode = encryption(invoiceCode, invoiceNo, PimRecogImageStatusEnum.ONLY_INVOICE.code());
        String noImageGoodsCode = encryption(invoiceCode, invoiceNo, PimRecogImageStatusEnum.NO_IMAGE.code());
        log.info("invoiceTrack入参,invoiceCode:{},invoiceNo:{},encryption1:{},encryption2:{},encryption3:{}"
                ,invoiceCode,invoiceNo,deductGoodsCode,invoiceGoodsCode,noImageGoodsCode);
        // The group argument is built from the user's group id, with "global" as the default
        // passed to NullableUtil. userInfo itself is dereferenced, so it must not be null.
        LogisticsTrackResponse logisticsTrackResponse = logisticsClient.invoiceTrack(NullableUtil.toStringValue(userInfo.getGroupId(), "global"), "phoenix-pim-service", deductGoodsCode);

        // A null response or an empty result list triggers the next code. The first non-empty
        // answer wins. If all three lookups come back empty, the last response is returned, which
        // may be null.
        if(logisticsTrackResponse == null ||  CollectionUtils.isEmpty(logisticsTrackResponse.getResult())){
            logisticsTrackResponse =  logisticsClient.invoiceTrack(NullableUtil.toStringValue(userInfo.getGroupId(), "global"), "phoenix-pim-service", invoiceGoodsCode);
        }

        if(logisticsTrackResponse == null || CollectionUtils.isEmpty(logisticsTrackResponse.getResult())){
            logisticsTrackResponse =  logisticsClient.invoiceTrack(NullableUtil.toStringValue(userInfo.getGroupId(), "global"), "phoenix-pim-service", noImageGoodsCode);
        }
        log.info("invoiceTrack反馈,response:{}",logisticsTrackResponse);
        return logisticsTrackResponse;
    }

}
