/*
 * Builds the header map for one synced invoice, then runs the seller distribution for it directly
 * on the current thread and returns that distribution's result. It copies the caller's headers,
 * overlays the match map, then adds the verify user and origin only when they are non-zero.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.tools.util.NullableUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 同步后续处理: distributes the synced invoice (PimToSellerDistributeCallable), the verify match
 * result, verifyOrig and veriUserId (when set) added to the headers the integration side gets.
 */
public class PimSyncTriggerCallable implements Callable<Boolean> {

    private final Long opInvoiceId;
    private final PimSyncCommonService pimSyncCommonService;
    private final Integer reqFrom;
    private final Map<String, Object> matchMap;
    private final String dataType;
    private final String taskId;
    private final String customerNo;
    private final long veriUserId;
    private final Integer verifyOrig;
    private final Map<String, Object> headers;

    public PimSyncTriggerCallable(Long opInvoiceId, PimSyncCommonService pimSyncCommonService, Integer reqFrom,
                                  Map<String, Object> matchMap, String dataType, String taskId, String customerNo,
                                  long veriUserId, Integer verifyOrig, Map<String, Object> headers) {
        this.opInvoiceId = opInvoiceId;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.matchMap = matchMap;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.veriUserId = veriUserId;
        this.verifyOrig = verifyOrig;
        this.headers = headers;
    }

    @Override
    public Boolean call() {
        // Works on a copy, so this method doesn't write into the caller's map; a null map starts
        // empty.
        Map<String, Object> sendHeaders = headers == null ? new HashMap<>() : new HashMap<>(headers);
        if (matchMap != null) {
            // Match entries overwrite headers with the same key: headers {a=1}, matchMap {a=2,
            // m=x}, veriUserId 5 and verifyOrig 0 give {a=2, m=x, veriUserId=5}.
            sendHeaders.putAll(matchMap);
        }
        if (veriUserId != 0) {
            sendHeaders.put("veriUserId", veriUserId);
        }
        // Both null and 0 mean no origin header.
        if (verifyOrig != null && verifyOrig != 0) {
            sendHeaders.put("verifyOrig", verifyOrig);
        }
        // Called rather than submitted, so distribution happens on this thread and its Boolean is
        // returned; the list holds just this one invoice id.
        return new PimToSellerDistributeCallable(Collections.singletonList(opInvoiceId), pimSyncCommonService,
                NullableUtil.toIntValue(reqFrom, 0), dataType, taskId, customerNo, sendHeaders).call();
    }
}
