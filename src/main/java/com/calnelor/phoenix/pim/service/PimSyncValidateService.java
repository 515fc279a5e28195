/*
 * Checks incoming recognition and auth sync messages and returns a Response whose message holds
 * the first rule that failed. Both message types share validate, which checks the invoice number,
 * code and purchaser tax number, then one required field specific to the message type, then the
 * format of the amounts. Permission checks are passed through to PimCommonService.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.xplatframework.model.Response;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 同步消息校验: code Response.OK, or Response.Fail with the reason as message.
 */
@Service
public class PimSyncValidateService {

    @Autowired
    PimCommonService pimCommonService;

    public Response validateRecognize(MsPimInvoiceSyncRecognizeRequest request) {
        MsPimInvoiceSyncRecognizeMain main = request.getInvoiceMain();
        // Recognition requires a purchaser group id; that check runs only after the three shared
        // fields pass.
        return validate(main.getInvoiceNo(), main.getInvoiceCode(), main.getPurchaserTaxNo(),
                main.getPurchaserGroupId() == null ? "购方租户为空" : null, main.getAmountWithTax(), main.getAmountWithoutTax(), main.getTaxAmount());
    }

    public Response validateAuth(MsPimInvoiceSyncAuthRequest request) {
        MsPimInvoiceSyncAuthMain main = request.getInvoiceMain();
        // Auth requires a status and adds the effective tax amount to the amounts checked.
        return validate(main.getInvoiceNo(), main.getInvoiceCode(), main.getPurchaserTaxNo(),
                main.getStatus() == null ? "发票状态为空" : null, main.getAmountWithTax(), main.getAmountWithoutTax(), main.getTaxAmount(),
                main.getEffectiveTaxAmount());
    }

    /**
     * 多租户权限, as PimCommonService checks it.
     */
    public Boolean isPermissionByTaxNoScope(Long groupId, String purchaserTaxNo) {
        return pimCommonService.isPermissionByTaxNoScope(groupId, purchaserTaxNo);
    }

    /**
     * Number, code and purchaser tax number are required, the amounts given must be decimals.
     */
    private Response validate(String invoiceNo, String invoiceCode, String purchaserTaxNo, String error, String... amounts) {
        // Checks run in order and the first failure wins, so a blank number is reported even when
        // the amounts are also bad. Null and empty amounts pass, 12.50 and -3 pass, but .5, 1,000
        // and a single space fail as 金额格式错误.
        String reason = StringUtils.isBlank(invoiceNo) ? "发票号码为空" : StringUtils.isBlank(invoiceCode) ? "发票代码为空"
                : StringUtils.isBlank(purchaserTaxNo) ? "购方税号为空" : error != null ? error
                : Stream.of(amounts).anyMatch(a -> StringUtils.isNotEmpty(a) && !a.matches("-?\\d+(\\.\\d+)?")) ? "金额格式错误" : null;
        Response response = new Response();
        // A passing check gives OK with a null message.
        response.setCode(reason == null ? Response.OK : Response.Fail);
        response.setMessage(reason);
        return response;
    }
}
