/*
 * Forwards the customs payment in a pub-sub message to the taxware service. solve reads the
 * payload as text, parses it as an InvoicePollDto and maps its invoice data to a payment form with
 * InvoicePollMapper. It then pushes the form for the purchaser's tenant and logs the payment
 * number with the response code and message.
 */
package com.calnelor.phoenix.pim.sqs;

import com.alibaba.fastjson.JSON;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.phoenix.pim.client.ucenter.constract.TaxWareClient;
import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareCustomsPaymentForm;
import com.calnelor.phoenix.pim.common.mapstuct.InvoicePollMapper;
import com.calnelor.phoenix.pim.sqs.janus.model.InvoicePollDto;
import com.calnelor.xplatframework.model.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Sends the customs payment of a taxwareInvoiceDeElementPush event on to the taxware service, for
 * the purchaser's tenant.
 */
@Component
public class PubSubTaxWareCustoms {
    private static final Logger log = LoggerFactory.getLogger(PubSubTaxWareCustoms.class);

    private final InvoicePollMapper invoicePollMapper;

    private final TaxWareClient taxWareClient;

    /**
     * Both collaborators are injected through the constructor and never change afterwards.
     */
    public PubSubTaxWareCustoms(InvoicePollMapper invoicePollMapper, TaxWareClient taxWareClient) {
        this.invoicePollMapper = invoicePollMapper;
        this.taxWareClient = taxWareClient;
    }

    public void solve(SealedMessage sealedMessage) {
        // The payload object is turned into text with String.valueOf before parsing, so its string
        // form must be the JSON of an InvoicePollDto. The data part is required, because the next
        // lines read it for the form and the tenant id.
        InvoicePollDto.Invoice invoice = JSON.parseObject(String.valueOf(sealedMessage.getPayload().getObj()), InvoicePollDto.class).getData();
        TaxWareCustomsPaymentForm form = invoicePollMapper.map(invoice);
        // The tenant comes from the invoice's purchaser tenant id, and the caller name is fixed.
        Response response = taxWareClient.pushCustomsPayment(invoice.getPurchaserTenantId(), "phoenix-pim-service", form);
        // The response is only logged here; a non-success code does not change what solve does.
        log.info("税件缴款书推送 customsPaymentNo:{},code:{},message:{}", form.getCustomsPaymentNo(), response.getCode(), response.getMessage());
    }
}
