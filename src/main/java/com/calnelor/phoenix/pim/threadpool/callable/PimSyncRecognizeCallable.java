/*
 * Syncs an image-recognition result. handle() passes the request to PimSyncRecognizeService. The
 * overridden trigger() first rewrites the invoice's DEFAULT-origin business tags from the request,
 * then returns a follow-up that carries the given headers. Because the base call() invokes
 * trigger() inside its lock, the tag rewrite happens under the same invoice lock as handle(), and
 * an exception from it makes the run fail.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.common.enums.BusinessTagFromEnum;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimBusinessTagService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncRecognizeService;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 影像识别同步: the recognized business tags (businessTag, a comma list) replace the invoice's
 * DEFAULT-origin tags; the message headers go on to the integration side.
 */
public class PimSyncRecognizeCallable extends PimSyncLockCallable {

    private final MsPimInvoiceSyncRecognizeRequest recognizeRequest;
    private final PimSyncRecognizeService pimSyncRecognizeService;
    private final PimBusinessTagService pimBusinessTagService;
    /**
     * Passed unchanged to the follow-up, which copies it before adding its own entries.
     */
    private final Map<String, Object> headers;

    public PimSyncRecognizeCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncRecognizeRequest recognizeRequest,
                                    PimSyncRecognizeService pimSyncRecognizeService, PimRedisUtil pimRedisUtil,
                                    PimSyncCommonService pimSyncCommonService, PimBusinessTagService pimBusinessTagService,
                                    Map<String, Object> headers) {
        super(isMakeUp, reqEntity, pimRedisUtil, pimSyncCommonService);
        this.recognizeRequest = recognizeRequest;
        this.pimSyncRecognizeService = pimSyncRecognizeService;
        this.pimBusinessTagService = pimBusinessTagService;
        this.headers = headers;
    }

    @Override
    protected boolean handle() {
        return pimSyncRecognizeService.handle(reqEntity, recognizeRequest, isMakeUp);
    }

    @Override
    protected Callable<Boolean> trigger(PimSyncOpType syncOpType) {
        String businessTag = recognizeRequest.getInvoiceMain().getBusinessTag();
        Long invoiceId = syncOpType.getOpInvoiceId();
        Integer from = BusinessTagFromEnum.DEFAULT.getCode();
        // A null tag field leaves the stored tags alone. An empty or all-blank value parses to an
        // empty set, so differing stored tags are deleted and an empty set is handed to the
        // insert.
        if (businessTag != null) {
            // Splits on commas, trims, drops blanks and keeps first-seen order without duplicates:
            // " A, B,,A " gives [A, B].
            Set<String> tags = Arrays.stream(businessTag.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                    .collect(Collectors.toCollection(LinkedHashSet::new));
            // Rewrites only when the stored tags differ from the parsed set, so resending the same
            // tags causes no delete or insert; the delete runs first so no old tag survives the
            // rewrite.
            if (!pimBusinessTagService.queryBusinessTag(invoiceId, from).equals(tags)) {
                pimBusinessTagService.deleteBusinessTag(invoiceId, from);
                pimBusinessTagService.batchInsertBusinessTag(invoiceId, tags, from);
            }
        }
        // Same follow-up as the base default, except that the headers are passed on.
        return new PimSyncTriggerCallable(invoiceId, pimSyncCommonService, reqEntity.getReqFrom(), null, "", "", "", 0L, 0, headers);
    }
}
