/*
 * Declares three POST operations on one invoice, each taking an InvoiceOperateDTO and answering
 * with an MSResponse. They are an image back check, the image back itself and a track query.
 */
package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MSResponse;

import org.springframework.web.bind.annotation.PostMapping;

/**
 * The invoice operations (JSON body, under the MSApiV1Pim base path).
 */
public interface InvoiceOperateApi {

    @PostMapping("/invoice/operate/image-back-check")
    MSResponse invoiceImageBackCheck(InvoiceOperateDTO request);

    @PostMapping("/invoice/operate/image-back")
    MSResponse invoiceImageBack(InvoiceOperateDTO request);

    @PostMapping("/invoice/operate/track")
    MSResponse invoiceTrack(InvoiceOperateDTO request);
}
