/*
 * Pushes a batch of stored invoices to downstream consumers. For each invoice loaded by id, it
 * first blanks the code when it equals the literal 全电发票 marker. It then attempts a seller push, an
 * integration send and a cooperation push, each in its own try, so a failing target is logged and
 * the remaining targets and invoices still run.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发票重新下发给销项，发票下发给集成，发票下发给协同产品线
 */
public class PimToSellerDistributeCallable implements Callable<Boolean> {

    private final Logger logger = LoggerFactory.getLogger(PimToSellerDistributeCallable.class);

    private final List<Long> invoiceIds;

    private final int reqFrom;

    private final PimSyncCommonService pimSyncCommonService;

    private final String dataType;

    private final String taskId;

    private final String customerNo;

    private final Map<String,Object> headers;


    /**
     * dataType, taskId, customerNo and headers go only to the integration send; reqFrom goes to
     * that send too and also gates the other two pushes.
     */
    public PimToSellerDistributeCallable(List<Long> invoiceIds,
                                         PimSyncCommonService pimSyncCommonService,
                                         int reqFrom, final String dataType,
                                         final String taskId,
                                         final String customerNo,
                                         final Map<String,Object> headers) {
        this.invoiceIds = invoiceIds;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.headers = headers;
    }

    @Override
    public Boolean call(){

        // An empty lookup returns true without sending anything; an exception from this lookup is
        // not caught and leaves call().
        List<PimInvoiceMainEntity> invoiceEntitys = pimSyncCommonService.getInvoiceEntityByIds(invoiceIds);
        if(CollectionUtils.isEmpty(invoiceEntitys)){
            return true;
        }

        for(PimInvoiceMainEntity invoiceMainEntity : invoiceEntitys) {
            //全电发票的代码赋值为空
            if ("全电发票".equalsIgnoreCase(invoiceMainEntity.getInvoiceCode())){
                // The code is blanked on the loaded entity before any push, so all three targets
                // receive the blank value; nothing here writes it back.
                invoiceMainEntity.setInvoiceCode("");
            }
            try {
                //发票重新下发给销项
                if (reqFrom != -1 && !PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom) && !PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom) && !PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)){
                    pimSyncCommonService.triggerInvoiceToSeller(invoiceMainEntity);
                }
            }catch (Exception e){
                logger.error("触发数据协同给销项异常:{},invoiceId{}", e,invoiceMainEntity.getId());
            }
            try{
                //发票下发给集成
                pimSyncCommonService.sendJanus(invoiceMainEntity,reqFrom, dataType, taskId, customerNo, headers);
            }catch (Exception e){
                logger.error("触发数据下发集成异常:{},invoiceId{}", e,invoiceMainEntity.getId());
            }
            try {
                //发票重新下发给协同产品线
                if (reqFrom != -1 && !PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom) && !PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom) && !PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)){
                    pimSyncCommonService.triggerInvoiceToCooperate(invoiceMainEntity);
                }
            }catch (Exception e){
                logger.error("触发数据下发协同产品线异常:{},invoiceId{}", e,invoiceMainEntity.getId());
            }
        }
        // True once the loop ends even if every push failed, so callers cannot learn of
        // per-invoice errors from the result.
        return true;
    }
}
