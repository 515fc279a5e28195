/*
 * Copies an invoice's purchaser and authorisation fields into an AuthDto. The purchaser group
 * becomes the tenant, the request and response times become the checked and auth times, and the
 * tax period becomes the levy period. It then passes both objects to update.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.springframework.stereotype.Component;

@Component
public class BillingMapperImpl implements BillingMapper {

    @Override
    public AuthDto toAuthDto(PimInvoiceMainEntity pimInvoiceMainEntity) {
        if ( pimInvoiceMainEntity == null ) {
            return null;
        }

        AuthDto authDto = new AuthDto();

        authDto.setTenantId( pimInvoiceMainEntity.getPurchaserGroupId() );
        authDto.setCheckedTime( pimInvoiceMainEntity.getAuthRequestTime() );
        authDto.setTaxNum( pimInvoiceMainEntity.getPurchaserTaxNo() );
        authDto.setCompanyName( pimInvoiceMainEntity.getPurchaserName() );
        authDto.setLevyPeriod( pimInvoiceMainEntity.getAuthTaxPeriod() );
        authDto.setAuthTime( pimInvoiceMainEntity.getAuthResponseTime() );
        authDto.setInvoiceCode( pimInvoiceMainEntity.getInvoiceCode() );
        authDto.setInvoiceNo( pimInvoiceMainEntity.getInvoiceNo() );

        // update runs after the direct copies, so any field it sets overrides the values assigned
        // above.
        update( pimInvoiceMainEntity, authDto );

        return authDto;
    }
}
