/*
 * Scheduled job that finds invoice main rows updated within the last N minutes whose update_time
 * runs ahead of flush_time. It realigns both timestamps and, for tenants whose new-invoice
 * function check returns OK, queues the rows for redistribution. The JSON parameter supplies the
 * window and the purchaser groups to exclude. More than 10000 matches aborts the run before any
 * row changes.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.pim.client.FunctionPointClient;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.tools.enums.TenantFunctionCodeEnum;
import com.calnelor.purconfig.client.model.MsGeneralResponse;
import com.calnelor.purconfig.client.model.MsOptionsRequest;
import com.calnelor.xplatframework.model.Response;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 处理主表update_time和flush_time不一致的数据，并重新下发
 */
@Component
public class PimFlushTimeHandler {
    private static final Logger log = LoggerFactory.getLogger(PimFlushTimeHandler.class);


    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    FunctionPointClient functionPointClient;

    /**
     * 调用的方法执行时必须要遵循此方法格式
     * 参数：String
     * 返回参数：ReturnT<String>
     * {"minute":25,"filterTenantCode": ["1000000000000000001","1000000000000000002"]}
     * @param param  分钟范围内
     * @return 执行结果
     */
    @XxlJob("PimFlushTimeHandler")
    public ReturnT<String> execute(String param) throws Exception {
        log.info("发票主表不一致数据重新下发任务开始");
        // A null parameter fails at once; a missing minute key leaves backTime null, and unboxing
        // it below throws into the catch, which returns FAIL.
        if (param == null){
            return ReturnT.FAIL;
        }
        try{
            JSONObject jsonObject =  JSONObject.parseObject(param);
            //多少分钟前
            Long backTime = jsonObject.getLong("minute");
            JSONArray jsonArray = jsonObject.getJSONArray("filterTenantCode");
            final List<String> filterCodeList = jsonArray == null ? new ArrayList<>() : JSONArray.parseArray(jsonArray.toString(),String.class);
            Date nowTime = new Date();
            // N分钟之前的时间戳，单位秒
            Long beforeTimeStamp = nowTime.getTime()/1000 - 60 * backTime;
            // N分钟之前
            Date beforeTime = new Date(beforeTimeStamp * 1000);
            PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
            PimInvoiceMainExample.Criteria criteria = pimInvoiceMainExample.createCriteria().andUpdateTimeGreaterThan(beforeTime);
            for (String code : filterCodeList){
                // Each excluded code must parse as a long; a non-numeric entry throws and the run
                // returns FAIL.
                criteria.andPurchaserGroupIdNotEqualTo(Long.parseLong(code));
            }
            // 手动加一个条件
            String sql = "update_time - flush_time > 1";
            Class<?> criteriaCls = PimInvoiceMainExample.Criteria.class;
            Class<?> generatedCriteriaCls = criteriaCls.getSuperclass();
            // addCriterion(String) is looked up on the criteria's superclass and made accessible,
            // so the raw column comparison can sit alongside the typed conditions in the same
            // criteria.
            Method addCriterion = generatedCriteriaCls.getDeclaredMethod("addCriterion", String.class);
            addCriterion.setAccessible(true);
            addCriterion.invoke(criteria, sql);
            // 不一致数据量异常
            if (pimInvoiceMainDao.countByExample(pimInvoiceMainExample) > 10000l){
                log.info("发票主表不一致数据量异常，时间段：{}---{}",beforeTime,nowTime);
                return ReturnT.FAIL;
            }
            List<PimInvoiceMainEntity> result = pimInvoiceMainDao.selectByExample(pimInvoiceMainExample);
            // 按租户区分请求是否含有新下发标识
            Map<Long, List<PimInvoiceMainEntity>> invoicesByGroupId = result.stream().collect(Collectors.groupingBy(PimInvoiceMainEntity::getPurchaserGroupId));
            for (Map.Entry<Long, List<PimInvoiceMainEntity>> detailEntry : invoicesByGroupId.entrySet()) {
                // 是否包含新下发标识
                MsOptionsRequest request = new MsOptionsRequest();
                request.setFunctionCode(TenantFunctionCodeEnum.NEW_INVOICE.value());
                request.setTenantId(detailEntry.getKey());
                MsGeneralResponse options = functionPointClient.options(request);
                // Only a response code equal to Response.OK enables redistribution; with any other
                // code the timestamps are still realigned.
                boolean newFlag = Response.OK.equals(options.getCode());
                for (PimInvoiceMainEntity entity : detailEntry.getValue()){
                    // 主表update_time和flush_time处理
                    Date updateTime = new Date(entity.getUpdateTime().getTime() + 1000l);
                    entity.setFlushTime(updateTime);
                    entity.setUpdateTime(updateTime);
                    // Rows are updated one at a time, so an exception partway through leaves
                    // earlier rows already realigned when FAIL is returned.
                    pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
                    // 重新下发任务
                    if (newFlag){
                        // Redistribution is triggered only after the row's own update, using fixed
                        // zero and empty-string arguments.
                        pimSyncCommonService.triggerInvoiceToDistribute(entity,0,"","","");
                    }
                }
            }
            log.info("发票主表不一致数据重新下发任务结束");
        }catch (Exception e){
            log.error("发票主表不一致数据重新下发任务出错",e);
            return ReturnT.FAIL;
        }

        return ReturnT.SUCCESS;
    }
}
