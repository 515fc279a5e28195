package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.client.FunctionPointClient;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import com.calnelor.purconfig.client.model.config.item.TagOriginBean;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.utils.json.JsonUtils;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 规则: the tenant's rules in the purchaser config.
 */
@Service
public class RuleService {

    @Autowired
    FunctionPointClient functionPointClient;

    /**
     * The config item of the tenant's company; code ResultCode.SUCCESS when the tenant has it.
     */
    public ConfigItemResponse getConfigItem(Long groupId, Long companyId, ConfigItemCodeEnum code) {
        return functionPointClient.configItem(groupId, companyId, code);
    }

    /**
     * The amount an invoice's match may fall short of its amount with tax and still be complete: the
     * tolerance of the tenant's MATCH_RULE config item, 0 without one.
     */
    public BigDecimal matchCalRules(Long invoiceId, Long groupId, Long companyId) {
        ConfigItemResponse item = getConfigItem(groupId, companyId, ConfigItemCodeEnum.MATCH_RULE);
        BigDecimal tolerance = ResultCode.SUCCESS.code().equals(item.getCode())
                ? JSON.parseObject(item.getResult().getConfigContent()).getBigDecimal("tolerance") : null;
        return tolerance == null ? BigDecimal.ZERO : tolerance;
    }

    /**
     * Whether the tenant's TAG_ORIGIN config item has the origin on.
     */
    public boolean checkBusinessTagOrigin(Long groupId, Long companyId, TagOriginBean.TagOriginEnum origin) {
        ConfigItemResponse item = getConfigItem(groupId, companyId, ConfigItemCodeEnum.TAG_ORIGIN);
        if (!ResultCode.SUCCESS.code().equals(item.getCode())) {
            return false;
        }
        TagOriginBean bean = (TagOriginBean) JsonUtils.writeJsonToObject(item.getResult().getConfigContent(), TagOriginBean.class);
        return bean.getTagOriginList() != null && bean.getTagOriginList().contains(origin);
    }
}
