/*
 * Scheduled job that deletes one day's temporary purchaser inbound and outbound request objects
 * from MinIO storage, defaulting to the date one month before the run.
 */
package com.calnelor.phoenix.pim.xxljob;

import cn.hutool.core.date.DateUtil;

import com.google.common.collect.Lists;
import com.calnelor.phoenix.oss.MinioSettings;
import com.calnelor.phoenix.oss.MinioUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanFileJobHandler {
    private static final Logger log = LoggerFactory.getLogger(CleanFileJobHandler.class);

    @Autowired
    private MinioUtil minioUtil;

    @Autowired
    private MinioSettings minioSettings;

    /**
     * 调用的方法执行时必须要遵循此方法格式
     * 参数：String，返回参数：ReturnT<String>
     *
     * @return 执行结果
     */
    @XxlJob("CleanFileJobHandler")
    public ReturnT<String> execute(String inputParam) throws Exception {
        //param yyyyMMdd
        String param = StringUtils.defaultIfBlank(inputParam,
                DateUtil.format(DateUtil.lastMonth(),"yyyyMMdd"));
        // A blank parameter falls back to last month's date as yyyyMMdd, so the two prefixes are
        // temp/purchaser/inReq/ and temp/purchaser/outReq/ followed by that eight-digit day.
        log.info("CleanFileJobHandler, begin: {}",param);
        ArrayList<String> pathList = Lists.newArrayList();
        String inReqPath = "temp/purchaser/inReq/" + param;
        String outReqPath = "temp/purchaser/outReq/" + param;
        pathList.add(inReqPath);
        pathList.add(outReqPath);
        pathList.forEach(x -> {
            String result = "";
            try {
                result = minioUtil.removeObjects(x);
                // An empty result from removeObjects counts as success; any non-empty text is
                // logged as returned.
                if (StringUtils.isEmpty(result)){
                    result = "清理成功";
                }
            } catch (Exception e) {
                // A failure on one prefix is logged and the other prefix is still tried, leaving
                // the logged result empty.
                log.info("CleanFileJobHandler,error:{}", e);
            }
            log.info("CleanFileJobHandler,result:{}", result);
        });

        // The job reports success even when both removals threw.
        return ReturnT.SUCCESS;
    }
}
