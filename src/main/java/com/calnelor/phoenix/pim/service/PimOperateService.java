package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.RetreatStyleEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发票操作: the fields an operation on an invoice sets.
 */
@Service
public class PimOperateService {

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    /**
     * How the retreat status of the group's invoice was last set, on the entity before it is saved.
     */
    public void updateRetreatStyle(PimInvoiceMainEntity entity, Long groupId, RetreatStyleEnum style) {
        entity.setRetreatStyle(style.code());
    }

    /**
     * The hang status and reason of the live invoices with the bean's number and code.
     */
    public void updateHangInfo(PimInvoiceBean bean) {
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setHangStatus(bean.getHangStatus());
        entity.setHangRemark(bean.getHangRemark());
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        example.or().andInvoiceNoEqualTo(bean.getInvoiceNo()).andInvoiceCodeEqualTo(bean.getInvoiceCode())
                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
    }

    /**
     * Saves the entity's payment status, amount and date, by whom and when, and keeps the invoice's
     * history with the import's batch number as remark.
     */
    public void updatePaymentStatus(PimInvoiceMainEntity entity, Long sysUserId, String sysUserName, String batchNo) {
        PimInvoiceMainEntity update = new PimInvoiceMainEntity();
        update.setId(entity.getId());
        update.setPaymentStatus(entity.getPaymentStatus());
        update.setPaymentAmount(entity.getPaymentAmount());
        update.setPaymentDate(entity.getPaymentDate());
        update.setPaymentTime(new Date());
        update.setPaymentUserName(sysUserName);
        update.setUpdateUserId(sysUserId);
        update.setUpdateUserName(sysUserName);
        update.setFlushTime(update.getPaymentTime());
        pimInvoiceMainDao.updateByPrimaryKeySelective(update);
        pimSyncCommonService.addInvoiceHistory(pimSyncCommonService.getInvoiceEntityById(entity.getId()), null, 1, sysUserId, sysUserName,
                "付款状态修改:" + batchNo);
    }
}
