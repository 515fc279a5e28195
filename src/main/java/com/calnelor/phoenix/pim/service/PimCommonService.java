/*
 * Checks through FunctionPointClient whether a tax number belongs to one of a tenant's companies.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.FunctionPointClient;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 公共服务
 */
@Service
public class PimCommonService {

    @Autowired
    FunctionPointClient functionPointClient;

    /**
     * 多租户权限: the tax number is one of the tenant's companies'.
     */
    public boolean isPermissionByTaxNoScope(Long groupId, String purchaserTaxNo) {
        List<String> taxNos = functionPointClient.tenantTaxNos(groupId).getResult();
        // A null list of tax numbers means no permission rather than an error.
        return taxNos != null && taxNos.contains(purchaserTaxNo);
    }
}
