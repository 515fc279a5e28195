/*
 * Keeps image URLs attached to an invoice, one row per file type, for a given image source.
 * handleInvoiceUrl loads the active rows (status 0) for the invoice and source, then, for each
 * non-blank URL in the map, either updates the row with the same file type or inserts a new row.
 * Both dependencies are supplied through the constructor.
 */
package com.calnelor.phoenix.pim.service;

import cn.hutool.core.map.MapUtil;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.purchaser.common.utils.CommonUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class PimInvoiceAttachImageService {

    private IDGenerator idGenerator;
    private PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    public List<PimInvoiceAttachImageEntity> queryInvoiceUrl(int imageFrom, Long invoiceId) {
        PimInvoiceAttachImageExample invoiceAttachImageExample = new PimInvoiceAttachImageExample();
        // Only rows with imageStatus 0 are returned, which is the status that both addInvoiceUrl
        // and updateInvoiceUrl write.
        invoiceAttachImageExample.or().andInvoiceIdEqualTo(invoiceId).andImageFromEqualTo(imageFrom).andImageStatusEqualTo(0);
        return pimInvoiceAttachImageDao.selectByExample(invoiceAttachImageExample);
    }

    public void handleInvoiceUrl(int imageFrom, Long invoiceId, Map<Integer, String> map) {
        try {
            // Nothing is written when the map is empty or CommonUtils.isEdit rejects the invoice
            // id.
            if (MapUtil.isEmpty(map) || !CommonUtils.isEdit(invoiceId)) return;
            List<PimInvoiceAttachImageEntity> pimInvoiceAttachImageEntities = queryInvoiceUrl(imageFrom, invoiceId);
            if (CollectionUtils.isEmpty(pimInvoiceAttachImageEntities)) {
                map.forEach((k, v) -> {
                    if (StringUtils.isBlank(v)) return;
                    addInvoiceUrl(invoiceId, imageFrom, k, v);
                });
            } else {
                map.forEach((k, v) -> {
                    if (StringUtils.isBlank(v)) return;
                    // Map keys are matched against fileType with equals, and only the first
                    // matching row is updated.
                    PimInvoiceAttachImageEntity first = pimInvoiceAttachImageEntities.stream().filter(x -> x.getFileType().equals(k)).findFirst().orElse(null);
                    if (first == null)
                        addInvoiceUrl(invoiceId, imageFrom, k, v);
                    else
                        updateInvoiceUrl(first.getId(), invoiceId, imageFrom, k, v);
                });
            }
        } catch (Exception e) {
            // The exception is logged and then rethrown unchanged, so callers still see the
            // failure.
            log.error("handleInvoiceUrl异常", e);
            throw e;
        }
    }

    public void addInvoiceUrl(Long invoiceId, int imageFrom, int fileType, String imageUrl) {
        PimInvoiceAttachImageEntity attachImageEntity = new PimInvoiceAttachImageEntity();
        // The row id and the image id are taken from two separate nextId calls. Both user ids are
        // set to 0.
        attachImageEntity.setId(idGenerator.nextId());
        attachImageEntity.setInvoiceId(invoiceId);
        attachImageEntity.setImageId(idGenerator.nextId());
        attachImageEntity.setImageFrom(imageFrom);
        attachImageEntity.setImageUrl(imageUrl);
        attachImageEntity.setImageStatus(0);
        attachImageEntity.setCreateTime(new Date());
        attachImageEntity.setUpdateTime(new Date());
        attachImageEntity.setCreateUserId(0L);
        attachImageEntity.setUpdateUserId(0L);
        attachImageEntity.setFileType(fileType);
        pimInvoiceAttachImageDao.insertSelective(attachImageEntity);
    }

    public void updateInvoiceUrl(Long id, Long invoiceId, int imageFrom, int fileType, String imageUrl) {
        PimInvoiceAttachImageEntity attachImageEntity = new PimInvoiceAttachImageEntity();
        attachImageEntity.setId(id);
        attachImageEntity.setInvoiceId(invoiceId);
        attachImageEntity.setImageFrom(imageFrom);
        attachImageEntity.setImageUrl(imageUrl);
        attachImageEntity.setImageStatus(0);
        attachImageEntity.setUpdateTime(new Date());
        attachImageEntity.setFileType(fileType);
        // Selective update writes only the fields set here, so createTime, imageId and the user
        // ids keep their stored values, and imageStatus is reset to 0.
        pimInvoiceAttachImageDao.updateByPrimaryKeySelective(attachImageEntity);
    }


    public PimInvoiceAttachImageService(
            final IDGenerator idGenerator,
            final PimInvoiceAttachImageDao pimInvoiceAttachImageDao
    ) {
        this.idGenerator = idGenerator;
        this.pimInvoiceAttachImageDao = pimInvoiceAttachImageDao;
    }
}
