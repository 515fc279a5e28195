/*
 * Implements InvoicePollMapper as a Spring component. map copies the invoice's fields into a new
 * form and reads the three nested extend fields through private helpers, so a missing extend
 * leaves them null instead of throwing.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.ucenter.model.TaxWareCustomsPaymentForm;
import com.calnelor.phoenix.pim.sqs.janus.model.InvoicePollDto;

import org.springframework.stereotype.Component;

@Component
public class InvoicePollMapperImpl implements InvoicePollMapper {

    @Override
    public TaxWareCustomsPaymentForm map(InvoicePollDto.Invoice invoice) {
        // A null invoice yields a null form, not an empty one.
        if ( invoice == null ) {
            return null;
        }

        TaxWareCustomsPaymentForm taxWareCustomsPaymentForm = new TaxWareCustomsPaymentForm();

        taxWareCustomsPaymentForm.setCustomsPaymentNo( invoice.getInvoiceNo() );
        taxWareCustomsPaymentForm.setTaxPeriod( invoice.getAuthTaxPeriod() );
        taxWareCustomsPaymentForm.setIsCheck( invoice.getAuthSyncStatus() );
        // Each helper returns null when invoiceExtend is absent, so these three form fields may be
        // null while the others are set.
        taxWareCustomsPaymentForm.setManageStatus( invoiceInvoiceExtendManageStatus( invoice ) );
        taxWareCustomsPaymentForm.setEnsureTime( invoiceInvoiceExtendEnsureTime( invoice ) );
        taxWareCustomsPaymentForm.setUserName( invoiceInvoiceExtendUserName( invoice ) );
        // These fields have no explicit mapping and are copied under the same property name.
        taxWareCustomsPaymentForm.setPaperDrewDate( invoice.getPaperDrewDate() );
        taxWareCustomsPaymentForm.setTaxAmount( invoice.getTaxAmount() );
        taxWareCustomsPaymentForm.setEffectiveTaxAmount( invoice.getEffectiveTaxAmount() );
        taxWareCustomsPaymentForm.setCheckTime( invoice.getCheckTime() );
        taxWareCustomsPaymentForm.setAuthUse( invoice.getAuthUse() );

        return taxWareCustomsPaymentForm;
    }

    /**
     * Walks invoice, then invoiceExtend, then manageStatus, returning null at the first null link.
     * The final null check returns the same value either way.
     */
    private String invoiceInvoiceExtendManageStatus(InvoicePollDto.Invoice invoice) {
        if ( invoice == null ) {
            return null;
        }
        InvoicePollDto.InvoiceExtendBean invoiceExtend = invoice.getInvoiceExtend();
        if ( invoiceExtend == null ) {
            return null;
        }
        String manageStatus = invoiceExtend.getManageStatus();
        if ( manageStatus == null ) {
            return null;
        }
        return manageStatus;
    }

    /**
     * Same null-safe walk as above, ending at ensureTime.
     */
    private String invoiceInvoiceExtendEnsureTime(InvoicePollDto.Invoice invoice) {
        if ( invoice == null ) {
            return null;
        }
        InvoicePollDto.InvoiceExtendBean invoiceExtend = invoice.getInvoiceExtend();
        if ( invoiceExtend == null ) {
            return null;
        }
        String ensureTime = invoiceExtend.getEnsureTime();
        if ( ensureTime == null ) {
            return null;
        }
        return ensureTime;
    }

    /**
     * Same null-safe walk, ending at userName.
     */
    private String invoiceInvoiceExtendUserName(InvoicePollDto.Invoice invoice) {
        if ( invoice == null ) {
            return null;
        }
        InvoicePollDto.InvoiceExtendBean invoiceExtend = invoice.getInvoiceExtend();
        if ( invoiceExtend == null ) {
            return null;
        }
        String userName = invoiceExtend.getUserName();
        if ( userName == null ) {
            return null;
        }
        return userName;
    }
}
