package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceBusinessTagDaoExt;

import java.util.LinkedHashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 业务标签: an invoice's tags, kept by origin (BusinessTagFromEnum code).
 */
@Service
public class PimBusinessTagService {

    @Autowired
    PimInvoiceBusinessTagDaoExt pimInvoiceBusinessTagDaoExt;

    public void deleteBusinessTag(Long invoiceId, Integer from) {
        pimInvoiceBusinessTagDaoExt.deleteTags(invoiceId, from);
    }

    /**
     * The tags in the order they were added; empty when there are none.
     */
    public Set<String> queryBusinessTag(Long invoiceId, Integer from) {
        return new LinkedHashSet<>(pimInvoiceBusinessTagDaoExt.selectTags(invoiceId, from));
    }

    public void batchInsertBusinessTag(Long invoiceId, Set<String> tags, Integer from) {
        if (!CollectionUtils.isEmpty(tags)) {
            pimInvoiceBusinessTagDaoExt.insertTags(invoiceId, tags, from);
        }
    }
}
