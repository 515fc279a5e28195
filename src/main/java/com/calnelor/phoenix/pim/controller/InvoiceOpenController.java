/*
 * Implements the open invoice API by passing each request body unchanged to InvoiceOpenService and
 * returning that service's response. Only the cargo quantity sum does its own work first: it
 * rejects date ranges longer than a year before any service call.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.InvoiceOpenApi;
import com.calnelor.phoenix.pim.client.model.InvoiceItemRequestDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceItemSumResponse;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MsAddTagTaxDispositionRequest;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateFieldRequest;
import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.common.util.DateUtil;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.phoenix.tools.enums.ResponseStatusEnum;
import com.calnelor.xplatframework.controller.BaseController;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * <p>
 * 开放接口
 * </p>
 *
 */
@MSApiV1Pim
public class InvoiceOpenController extends BaseController implements InvoiceOpenApi {

    /**
     * Injected by field, with package-private access, so tests in the same package can replace it
     * directly.
     */
    @Autowired
    InvoiceOpenService invoiceOpenService;

   /**
    * 描述：业务状态变更
    */
    @Override
	public MsPimInvoiceResponse businessStatusChange(@ApiParam(value = "request", required = true) @RequestBody MsBusinessStatusChangeRequest request){
        return invoiceOpenService.businessStatusChange(request);
    }

    /**
     * 描述：批量修改发票字段
     */
     @Override
 	public MsPimInvoiceResponse batchUpdateCustomField(@ApiParam(value = "request", required = true) @RequestBody MsBatchUpdateFieldRequest request){
         return invoiceOpenService.batchUpdateCustomField(request);
     }

    /**
     * 描述：批量添加修改税务处理
     */
     @Override
 	public MsPimInvoiceResponse addTagTaxDisposition(@ApiParam(value = "request", required = true) @RequestBody MsAddTagTaxDispositionRequest request){
         // The interface method is named addTagTaxDisposition, but it calls the service's batch
         // upsert, so existing entries can be changed as well as new ones added.
         return invoiceOpenService.batchUpsertTagTaxDisposition(request);
     }

     /**
      * 描述：发票删除
      */
     @Override
  	public MsPimInvoiceResponse invoiceDelete(@ApiParam(value = "request", required = true) @RequestBody InvoiceOperateDTO request){
          return invoiceOpenService.invoiceDelete(request);
      }

    @Override
    public InvoiceItemSumResponse itemCargoSumQuantity(@Validated @ApiParam(value = "request", required = true) @RequestBody InvoiceItemRequestDTO request) {
        // Works out the date 365 days before the end date in DATE_FORMAT_8. For example, an end of
        // 2023-12-31 gives a bound of 2022-12-31.
        String beforeDate = DateUtil.getPlusDayDate(request.getPaperDrewDateEnd(), DateUtil.DATE_FORMAT_8, -365);
        // The dates are compared as strings, so both must be in the same fixed-width format for
        // this order to match date order; a start of 2022-12-30 is rejected and 2022-12-31 passes.
        if(request.getPaperDrewDateStart().compareTo(beforeDate) < 0){
            // Returns a FAIL response with the message that the range may not exceed one year, and
            // the service is never called.
            return InvoiceItemSumResponse.builder().code(ResponseStatusEnum.FAIL.getCode()).message("开票日期范围不能超过1年").build();
        }
        return invoiceOpenService.itemCargoSumQuantity(request);
    }
}
