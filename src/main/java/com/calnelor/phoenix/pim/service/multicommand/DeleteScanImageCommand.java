/*
 * Removes recognition image data from a batch of invoices without deleting the rows. One template
 * entity carries blank image URLs and tags, reset recognition statuses, the updating user, a new
 * flush time and a zero recognition link, and it is applied to every given id in a single batch
 * update. The tenant's recognition-origin extension fields are also reset on the template, from
 * the tenant's field configuration. A failure while resetting them is logged, and the rest of the
 * update still runs. The whole update runs in one transaction.
 */
package com.calnelor.phoenix.pim.service.multicommand;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.pim.bean.PimInvoiceExtFieldBean;
import com.calnelor.phoenix.pim.client.PurconfigFieldOpenClient;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.client.model.PimFieldBean;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.FieldOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogImageStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimRecogStatusEnum;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purconfig.client.model.fieldConfig.FieldConfigCommonDTO;
import com.calnelor.xplatframework.exception.ResultCode;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用于批量删除电子影像
 */
@Service("deleteScanImageCommand")
public class DeleteScanImageCommand implements InvoiceCommand {

  private static final Logger log = LoggerFactory.getLogger(DeleteScanImageCommand.class);

  @Autowired
  private PimInvoiceMainDaoExt pimInvoiceMainDaoExt;
  @Autowired
  private PurconfigFieldOpenClient purconfigFieldOpenClient;

  @Override
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse operate(List<Long> invoiceIdList, MsUserInfo userInfo) {
    log.info("DeleteScanImageCommand,入参ids:{},userInfo:{}", invoiceIdList, JSONUtil.toJsonStr(userInfo));
    MsPimInvoiceResponse result = new MsPimInvoiceResponse();
    if (CollectionUtils.isEmpty(invoiceIdList)) {
      return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
    invoiceEntity.setUpdateUserId(userInfo.getSysUserId());
    invoiceEntity.setUpdateUserName(userInfo.getSysUserName());
    // Empty strings, rather than nulls, are set so that this selective update writes these columns
    // and clears the stored values.
    invoiceEntity.setRecogInvoiceImageUrl("");
    invoiceEntity.setRecogDeductionImageUrl("");
    invoiceEntity.setRecogChargeImageUrl("");
    invoiceEntity.setRecogUserName("");
    invoiceEntity.setCipherText("");
    invoiceEntity.setRecogStatus(PimRecogStatusEnum.UNRECOGNIZED.code());

    invoiceEntity.setBizTag1("");
    invoiceEntity.setBizTag2("");
    invoiceEntity.setBizTag3("");
    invoiceEntity.setRecogImageStatus(PimRecogImageStatusEnum.NO_IMAGE.code());
    // This value is null. The batch update below is also given "recogResponseTime" in a separate
    // column list alongside the entity.
    invoiceEntity.setRecogResponseTime(null);
    invoiceEntity.setFlushTime(new Date());
    // Zero is the no-link value, the same value the companion delete command tests for on its link
    // columns.
    invoiceEntity.setRecogInvoiceId(0L);

    //清空识别来源需要清空的租户识别扩展字段
    clearRecogOriginExtField(userInfo.getGroupId(), invoiceEntity);

    //批量更新
    if (pimInvoiceMainDaoExt.batchUpdateByPrimaryKeysSelective(invoiceEntity, invoiceIdList, Lists.newArrayList("recogResponseTime")) < 1) {
      return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
    }
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }

  /**
   * The tenant id here is the user's group id. Each configured field whose origin is RECOG becomes
   * a property descriptor with its getter and setter names; a column named extA gives getExtA and
   * setExtA. Those properties are then copied from a new PimInvoiceExtFieldBean onto the template
   * entity, so the template carries that bean's values for only the selected fields.
   */
  private void clearRecogOriginExtField(Long tenantId, PimInvoiceMainEntity invoiceEntity) {
    try {
      List<FieldConfigCommonDTO> fieldConfigCommonDTOList = purconfigFieldOpenClient.getCustomExtFieldConfig(tenantId);
      if (CollectionUtils.isEmpty(fieldConfigCommonDTOList)) {
        return;
      }
      List<PimFieldBean> extFields = fieldConfigCommonDTOList.stream()
              .filter(r -> FieldOriginEnum.RECOG.code().equals(r.getFieldOrigin()))
              .map(r -> new PimFieldBean(r.getColumnCamelName(), StrUtil.upperFirstAndAddPre(r.getColumnCamelName(), "get"),
                      StrUtil.upperFirstAndAddPre(r.getColumnCamelName(), "set"), String.class, String.class))
              .collect(Collectors.toList());
      // When the tenant has no recognition-origin fields, the entity is left as it is.
      if (CollectionUtils.isEmpty(extFields)) {
        return;
      }
      //清空选中的租户扩展字段
      PimBeanUtil.copyProperties(new PimInvoiceExtFieldBean(), invoiceEntity, new HashSet<>(extFields));
    } catch (Exception e) {
      // The exception is swallowed here. The batch update still goes ahead, and the extension
      // fields keep their stored values.
      log.error("clearRecogOriginExtField租户[{}]清空电子影像来源扩展字段异常", tenantId, e);
    }
  }
}
