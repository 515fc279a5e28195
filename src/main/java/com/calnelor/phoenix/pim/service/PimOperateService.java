package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.common.enums.RetreatStyleEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.springframework.stereotype.Service;

/**
 * 发票操作: the fields an operation on an invoice sets.
 */
@Service
public class PimOperateService {

    /**
     * How the retreat status of the group's invoice was last set, on the entity before it is saved.
     */
    public void updateRetreatStyle(PimInvoiceMainEntity entity, Long groupId, RetreatStyleEnum style) {
        entity.setRetreatStyle(style.code());
    }
}
