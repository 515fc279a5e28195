/*
 * Exposes three invoice image rollback operations, a check, the rollback itself and a lookup of an
 * invoice's previous stage, each handing the request straight to InvoiceOperateService. Nothing
 * here links the calls: the rollback endpoint does not require the check to have run first.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.InvoiceOperateApi;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.service.InvoiceOperateService;

import io.swagger.annotations.ApiParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
public class InvoiceOperateController implements InvoiceOperateApi {

    private static final Logger log = LoggerFactory.getLogger(InvoiceOperateController.class);

    /**
     * All three endpoints share this one injected service and keep no state of their own between
     * calls.
     */
    @Autowired
    private InvoiceOperateService invoiceOperateService;

    /**
     * 图片回退校验
     * @param request
     * @return
     */
    @Override
    public MSResponse invoiceImageBackCheck(@ApiParam(value = "parameter", required = true) @RequestBody InvoiceOperateDTO request) {
        // Returns the service's result as-is; any ordering between this check and the rollback
        // below is left to the caller or the service.
        return invoiceOperateService.invoiceImageBackCheck(request);
    }

    /**
     * 图片回退
     * @param request
     * @return
     */
    @Override
    public MSResponse invoiceImageBack(@ApiParam(value = "parameter", required = true) @RequestBody InvoiceOperateDTO request) {
        return invoiceOperateService.invoiceImageBack(request);
    }

    /**
     * 单张发票回退查询上一阶段
     * @param request
     * @return
     */
    @Override
    public MSResponse invoiceTrack(@ApiParam(value = "parameter", required = true) @RequestBody InvoiceOperateDTO request) {
        return invoiceOperateService.invoiceTrack(request);
    }
}
