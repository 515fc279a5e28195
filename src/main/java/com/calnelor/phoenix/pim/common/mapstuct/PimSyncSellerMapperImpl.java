/*
 * Converts the three seller-sync main records (direct, manual and extract) into two shared beans:
 * a red-info bean with the original invoice number and code, the red notification number, red user
 * details and the tax-inclusive amount, and a check-match bean with the three amounts, the status
 * and the business number. The three source types are mapped field for field in the same way, so a
 * caller picks the method by source type and gets beans of the same shape. The last method joins a
 * stored invoice entity with a check-match bean into an MsTransform, putting the entity's values
 * in the origin fields and the bean's values in the current fields.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.sync.PimSyncSellerCheckMatchBean;
import com.calnelor.phoenix.pim.bean.sync.PimSyncSellerRedInfoBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.math.BigDecimal;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever PimSyncSellerMapper is needed.
 */
@Component
public class PimSyncSellerMapperImpl implements PimSyncSellerMapper {

    /**
     * Returns null for a null record; otherwise copies six identifier and user fields straight
     * across, and converts only the tax-inclusive amount.
     */
    @Override
    public PimSyncSellerRedInfoBean sellerDirectToRedBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain) {
        if ( sellerDirectMain == null ) {
            return null;
        }

        PimSyncSellerRedInfoBean pimSyncSellerRedInfoBean = new PimSyncSellerRedInfoBean();

        pimSyncSellerRedInfoBean.setOriginInvoiceNo( sellerDirectMain.getOriginInvoiceNo() );
        pimSyncSellerRedInfoBean.setOriginInvoiceCode( sellerDirectMain.getOriginInvoiceCode() );
        pimSyncSellerRedInfoBean.setRedNotificationNo( sellerDirectMain.getRedNotificationNo() );
        pimSyncSellerRedInfoBean.setRedUserId( sellerDirectMain.getRedUserId() );
        pimSyncSellerRedInfoBean.setRedUserName( sellerDirectMain.getRedUserName() );
        pimSyncSellerRedInfoBean.setRedRemark( sellerDirectMain.getRedRemark() );
        // Without this guard the BigDecimal constructor would throw for a record that has no
        // amount; with it, the bean's amount is simply not set.
        if ( sellerDirectMain.getAmountWithTax() != null ) {
            pimSyncSellerRedInfoBean.setAmountWithTax( new BigDecimal( sellerDirectMain.getAmountWithTax() ) );
        }

        return pimSyncSellerRedInfoBean;
    }

    /**
     * Same mapping as sellerDirectToRedBean, applied to a manual record; the three red-bean
     * methods differ only in their source type.
     */
    @Override
    public PimSyncSellerRedInfoBean sellerManualToRedBean(MsPimInvoiceSyncSellerManualMain sellerManualMain) {
        if ( sellerManualMain == null ) {
            return null;
        }

        PimSyncSellerRedInfoBean pimSyncSellerRedInfoBean = new PimSyncSellerRedInfoBean();

        pimSyncSellerRedInfoBean.setOriginInvoiceNo( sellerManualMain.getOriginInvoiceNo() );
        pimSyncSellerRedInfoBean.setOriginInvoiceCode( sellerManualMain.getOriginInvoiceCode() );
        pimSyncSellerRedInfoBean.setRedNotificationNo( sellerManualMain.getRedNotificationNo() );
        pimSyncSellerRedInfoBean.setRedUserId( sellerManualMain.getRedUserId() );
        pimSyncSellerRedInfoBean.setRedUserName( sellerManualMain.getRedUserName() );
        pimSyncSellerRedInfoBean.setRedRemark( sellerManualMain.getRedRemark() );
        // The guard keeps the BigDecimal conversion from throwing when the manual record has no
        // amount.
        if ( sellerManualMain.getAmountWithTax() != null ) {
            pimSyncSellerRedInfoBean.setAmountWithTax( new BigDecimal( sellerManualMain.getAmountWithTax() ) );
        }

        return pimSyncSellerRedInfoBean;
    }

    /**
     * Same mapping again for an extract record, with the same null handling.
     */
    @Override
    public PimSyncSellerRedInfoBean sellerExtractToRedBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain) {
        if ( sellerExtractMain == null ) {
            return null;
        }

        PimSyncSellerRedInfoBean pimSyncSellerRedInfoBean = new PimSyncSellerRedInfoBean();

        pimSyncSellerRedInfoBean.setOriginInvoiceNo( sellerExtractMain.getOriginInvoiceNo() );
        pimSyncSellerRedInfoBean.setOriginInvoiceCode( sellerExtractMain.getOriginInvoiceCode() );
        pimSyncSellerRedInfoBean.setRedNotificationNo( sellerExtractMain.getRedNotificationNo() );
        pimSyncSellerRedInfoBean.setRedUserId( sellerExtractMain.getRedUserId() );
        pimSyncSellerRedInfoBean.setRedUserName( sellerExtractMain.getRedUserName() );
        pimSyncSellerRedInfoBean.setRedRemark( sellerExtractMain.getRedRemark() );
        if ( sellerExtractMain.getAmountWithTax() != null ) {
            pimSyncSellerRedInfoBean.setAmountWithTax( new BigDecimal( sellerExtractMain.getAmountWithTax() ) );
        }

        return pimSyncSellerRedInfoBean;
    }

    /**
     * Copies the three amounts unchanged and takes the business number from getBussinessNo; status
     * is the only field whose type changes.
     */
    @Override
    public PimSyncSellerCheckMatchBean sellerDirectToCheckMatchBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain) {
        if ( sellerDirectMain == null ) {
            return null;
        }

        PimSyncSellerCheckMatchBean pimSyncSellerCheckMatchBean = new PimSyncSellerCheckMatchBean();

        pimSyncSellerCheckMatchBean.setAmountWithoutTax( sellerDirectMain.getAmountWithoutTax() );
        pimSyncSellerCheckMatchBean.setAmountWithTax( sellerDirectMain.getAmountWithTax() );
        pimSyncSellerCheckMatchBean.setTaxAmount( sellerDirectMain.getTaxAmount() );
        // String.valueOf turns the status into text, e.g. a numeric status 1 becomes "1"; on a
        // null status it would yield the text "null", so the guard leaves the status unset
        // instead.
        if ( sellerDirectMain.getStatus() != null ) {
            pimSyncSellerCheckMatchBean.setStatus( String.valueOf( sellerDirectMain.getStatus() ) );
        }
        pimSyncSellerCheckMatchBean.setBusinessNo( sellerDirectMain.getBussinessNo() );

        return pimSyncSellerCheckMatchBean;
    }

    /**
     * Same field choice as sellerDirectToCheckMatchBean, for a manual record.
     */
    @Override
    public PimSyncSellerCheckMatchBean sellerManualToCheckMatchBean(MsPimInvoiceSyncSellerManualMain sellerManualMain) {
        if ( sellerManualMain == null ) {
            return null;
        }

        PimSyncSellerCheckMatchBean pimSyncSellerCheckMatchBean = new PimSyncSellerCheckMatchBean();

        pimSyncSellerCheckMatchBean.setAmountWithoutTax( sellerManualMain.getAmountWithoutTax() );
        pimSyncSellerCheckMatchBean.setAmountWithTax( sellerManualMain.getAmountWithTax() );
        pimSyncSellerCheckMatchBean.setTaxAmount( sellerManualMain.getTaxAmount() );
        if ( sellerManualMain.getStatus() != null ) {
            pimSyncSellerCheckMatchBean.setStatus( String.valueOf( sellerManualMain.getStatus() ) );
        }
        pimSyncSellerCheckMatchBean.setBusinessNo( sellerManualMain.getBussinessNo() );

        return pimSyncSellerCheckMatchBean;
    }

    /**
     * Same field choice again, for an extract record.
     */
    @Override
    public PimSyncSellerCheckMatchBean sellerExtractToCheckMatchBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain) {
        if ( sellerExtractMain == null ) {
            return null;
        }

        PimSyncSellerCheckMatchBean pimSyncSellerCheckMatchBean = new PimSyncSellerCheckMatchBean();

        pimSyncSellerCheckMatchBean.setAmountWithoutTax( sellerExtractMain.getAmountWithoutTax() );
        pimSyncSellerCheckMatchBean.setAmountWithTax( sellerExtractMain.getAmountWithTax() );
        pimSyncSellerCheckMatchBean.setTaxAmount( sellerExtractMain.getTaxAmount() );
        if ( sellerExtractMain.getStatus() != null ) {
            pimSyncSellerCheckMatchBean.setStatus( String.valueOf( sellerExtractMain.getStatus() ) );
        }
        pimSyncSellerCheckMatchBean.setBusinessNo( sellerExtractMain.getBussinessNo() );

        return pimSyncSellerCheckMatchBean;
    }

    /**
     * The entity supplies the origin amounts, origin status and invoiceId, and the check-match
     * bean supplies the current amounts and status, so the result holds stored and incoming values
     * side by side.
     */
    @Override
    public MsTransform invoiceEntityAndCheckMatchBeanToMsTransForm(PimInvoiceMainEntity invoiceEntity, PimSyncSellerCheckMatchBean checkMatchBean) {
        // Null is returned only when both arguments are null; if just one is null, the result
        // carries only the other side's fields.
        if ( invoiceEntity == null && checkMatchBean == null ) {
            return null;
        }

        MsTransform msTransform = new MsTransform();

        if ( invoiceEntity != null ) {
            // Entity amounts are turned into strings with toString, and each check keeps toString
            // from being called on a null value.
            if ( invoiceEntity.getAmountWithoutTax() != null ) {
                msTransform.setOriginAmountWithoutTax( invoiceEntity.getAmountWithoutTax().toString() );
            }
            if ( invoiceEntity.getAmountWithTax() != null ) {
                msTransform.setOriginAmountWithTax( invoiceEntity.getAmountWithTax().toString() );
            }
            if ( invoiceEntity.getTaxAmount() != null ) {
                msTransform.setOriginTaxAmount( invoiceEntity.getTaxAmount().toString() );
            }
            if ( invoiceEntity.getStatus() != null ) {
                msTransform.setOriginStatus( String.valueOf( invoiceEntity.getStatus() ) );
            }
            // invoiceId is copied even when it is null, unlike the converted fields above.
            msTransform.setInvoiceId( invoiceEntity.getId() );
        }
        if ( checkMatchBean != null ) {
            // Bean values are copied as they are, since the bean already holds status as text.
            msTransform.setAmountWithoutTax( checkMatchBean.getAmountWithoutTax() );
            msTransform.setAmountWithTax( checkMatchBean.getAmountWithTax() );
            msTransform.setTaxAmount( checkMatchBean.getTaxAmount() );
            msTransform.setStatus( checkMatchBean.getStatus() );
        }

        return msTransform;
    }
}
