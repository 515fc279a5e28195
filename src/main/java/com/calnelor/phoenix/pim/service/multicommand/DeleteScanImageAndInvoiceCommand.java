/*
 * Deletes, in one transaction, only those of the given invoice ids whose rows came from
 * recognition and are linked to neither a seller invoice nor a tax invoice. Ids that fail any of
 * these conditions are left in place.
 */
package com.calnelor.phoenix.pim.service.multicommand;

import cn.hutool.json.JSONUtil;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsUserInfo;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用于批量删除电子影像及发票
 */
@Service("deleteScanImageAndInvoiceCommand")
public class DeleteScanImageAndInvoiceCommand implements InvoiceCommand {

  private static final Logger log = LoggerFactory.getLogger(DeleteScanImageAndInvoiceCommand.class);

  @Autowired
  private PimInvoiceMainDao pimInvoiceMainDao;

  @Override
  @Transactional(rollbackFor = Exception.class)
  public MsPimInvoiceResponse operate(List<Long> invoiceIdList, MsUserInfo userInfo) {
    log.info("deleteScanImageAndInvoiceCommand,入参:{},userInfo:{}", invoiceIdList, JSONUtil.toJsonStr(userInfo));
    MsPimInvoiceResponse result = new MsPimInvoiceResponse();
    // An empty or null id list returns success without touching the database.
    if (CollectionUtils.isEmpty(invoiceIdList)) {
      return result.code(ResultCode.SUCCESS.getCode()).message("发票id集合为空");
    }
    //删除 发票id 未关联的 识别且 匹配失败的数据
    PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
    // All conditions go into a single criteria group, so they are joined with AND. A row is
    // deleted only when every one of them holds, and a zero link id means there is no link.
    PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
    criteria.andIdIn(invoiceIdList);
    criteria.andSellerInvoiceIdEqualTo(0L);
    criteria.andTaxInvoiceIdEqualTo(0L);
    criteria.andInvoiceOrigEqualTo(PimOriginEnum.RECOGNIZE.code());
    pimInvoiceMainDao.deleteByExample(invoiceExample);
    // Success is reported no matter how many rows were deleted, including none.
    return result.code(ResultCode.SUCCESS.getCode()).message("成功");
  }
}
