/*
 * Writes a verification outcome onto the stored invoice main records found by invoice number and
 * code.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发票验真
 */
@Service
public class PimVerifyService {

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    /**
     * The verify status (PimVeriStatusEnum) and remark of the live invoices with that number and code.
     */
    public void updateInvoiceVerifyStatus(String invoiceNo, String invoiceCode, String verifyRemark, Integer verifyStatus) {
        // Only the status and the remark are set, and updateByExampleSelective writes only
        // non-null properties. Other columns stay unchanged, and a null remark leaves the old
        // remark in place.
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setVeriStatus(verifyStatus);
        entity.setVeriRemark(verifyRemark);
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // Rows with status DELETED are skipped. Every other row with this number and code is
        // updated, so duplicates all get the same status.
        example.or().andInvoiceNoEqualTo(invoiceNo).andInvoiceCodeEqualTo(invoiceCode).andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        pimInvoiceMainDao.updateByExampleSelective(entity, example);
    }
}
