/*
 * Builds a logistics push bean from an invoice main entity: null in gives null out, and seven
 * invoice fields are copied one to one.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PushLogisticsBean;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.springframework.stereotype.Component;

/**
 * Copies the invoice's fields by name; the sheet and goods code are left to the caller.
 */
@Component
public class PimSendMapperImpl implements PimSendMapper {

    @Override
    public PushLogisticsBean entityToLogistics(PimInvoiceMainEntity entity) {
        if ( entity == null ) {
            return null;
        }

        PushLogisticsBean pushLogisticsBean = new PushLogisticsBean();

        // Only these seven fields are set; every other bean property starts at its default.
        pushLogisticsBean.setInvoiceNo( entity.getInvoiceNo() );
        pushLogisticsBean.setInvoiceCode( entity.getInvoiceCode() );
        pushLogisticsBean.setInvoiceType( entity.getInvoiceType() );
        pushLogisticsBean.setPaperDrewDate( entity.getPaperDrewDate() );
        pushLogisticsBean.setPurchaserName( entity.getPurchaserName() );
        pushLogisticsBean.setSellerName( entity.getSellerName() );
        pushLogisticsBean.setAmountWithTax( entity.getAmountWithTax() );

        return pushLogisticsBean;
    }
}
