/*
 * Declares how the three kinds of synced seller invoice mains (direct, manual and extract) each
 * become a red-info bean and a check-match bean. It also declares how an invoice main entity and a
 * check-match bean combine into one MsTransform of the match client. The Spring component model
 * makes the mapper an injectable bean.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.sync.PimSyncSellerCheckMatchBean;
import com.calnelor.phoenix.pim.bean.sync.PimSyncSellerRedInfoBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface PimSyncSellerMapper {

    /**
     * The three red-info methods differ only in their source type, one per sync source; the three
     * check-match methods below follow the same pattern.
     */
    PimSyncSellerRedInfoBean sellerDirectToRedBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain);

    PimSyncSellerRedInfoBean sellerManualToRedBean(MsPimInvoiceSyncSellerManualMain sellerManualMain);

    PimSyncSellerRedInfoBean sellerExtractToRedBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain);

    PimSyncSellerCheckMatchBean sellerDirectToCheckMatchBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain);

    PimSyncSellerCheckMatchBean sellerManualToCheckMatchBean(MsPimInvoiceSyncSellerManualMain sellerManualMain);

    PimSyncSellerCheckMatchBean sellerExtractToCheckMatchBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain);

    MsTransform invoiceEntityAndCheckMatchBeanToMsTransForm(PimInvoiceMainEntity invoiceEntity, PimSyncSellerCheckMatchBean checkMatchBean);
}
