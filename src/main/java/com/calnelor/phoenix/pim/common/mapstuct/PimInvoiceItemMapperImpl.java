/*
 * Builds one new item entity per synced detail. It copies the cargo name, the quantity and the
 * three amounts, and parses the tax rate string into a BigDecimal.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Synced details to items: the item data by name, the tax rate text as a number. Null input gives null.
 */
@Component
public class PimInvoiceItemMapperImpl implements PimInvoiceItemMapper {

    @Override
    public List<PimInvoiceItemEntity> map(List<MsPimInvoiceSyncDetail> details) {
        if ( details == null ) {
            return null;
        }

        List<PimInvoiceItemEntity> list = new ArrayList<PimInvoiceItemEntity>( details.size() );
        for ( MsPimInvoiceSyncDetail detail : details ) {
            // Only the fields below are set; ids, invoice links and the other entity columns stay
            // unset here.
            PimInvoiceItemEntity item = new PimInvoiceItemEntity();
            item.setCargoName( detail.getCargoName() );
            item.setQuantity( detail.getQuantity() );
            item.setAmountWithoutTax( detail.getAmountWithoutTax() );
            item.setTaxAmount( detail.getTaxAmount() );
            item.setAmountWithTax( detail.getAmountWithTax() );
            // A null or blank rate leaves taxRate unset instead of being parsed, e.g. "0.13" gives
            // 0.13 while " " gives no rate. Text that is not a number makes BigDecimal throw
            // NumberFormatException.
            if ( StringUtils.isNotBlank( detail.getTaxRate() ) ) {
                item.setTaxRate( new BigDecimal( detail.getTaxRate() ) );
            }
            list.add( item );
        }

        return list;
    }
}
