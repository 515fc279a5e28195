package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.FunctionPointClient;
import com.calnelor.purconfig.client.model.config.ConfigItemCodeEnum;
import com.calnelor.purconfig.client.model.config.ConfigItemResponse;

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
}
