/*
 * Copies a synced seller invoice's identifying fields and its PDF and OFD paths into a flat map,
 * pushes the map through ElectronicImageClient, then logs and returns the client's Response. The
 * purchaser group id is sent under the key tenantId.
 */
package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInfoRequest;
import com.calnelor.phoenix.pim.bean.MsPimInvoiceSyncSellerInvoiceMain;
import com.calnelor.phoenix.pim.client.ElectronicImageClient;
import com.calnelor.xplatframework.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 电子影像推送: the seller's PDF (and OFD) of an invoice to the electronic-image system.
 */
@Component
public class JanusGateWayUtil {

    private static final Logger logger = LoggerFactory.getLogger(JanusGateWayUtil.class);

    @Autowired
    ElectronicImageClient electronicImageClient;

    public Response sendElectronicImage(MsPimInvoiceSyncSellerInfoRequest request) {
        // The invoice main must be present, because the first getter below dereferences it.
        MsPimInvoiceSyncSellerInvoiceMain main = request.getInvoiceMain();
        Map<String, Object> image = new HashMap<>();
        image.put("tenantId", main.getPurchaserGroupId());
        image.put("purchaserTaxNo", main.getPurchaserTaxNo());
        image.put("sellerTaxNo", main.getSellerTaxNo());
        image.put("invoiceNo", main.getInvoiceNo());
        image.put("invoiceCode", main.getInvoiceCode());
        image.put("pdfUrl", main.getPdfPath());
        image.put("ofdUrl", main.getOfdPath());
        // The response code is not checked here, so a rejected push is only logged and the caller
        // must inspect the returned Response.
        Response response = electronicImageClient.push(image);
        logger.info("电子影像推送,invoiceNo:{},code:{},message:{}", main.getInvoiceNo(), response.getCode(), response.getMessage());
        return response;
    }
}
