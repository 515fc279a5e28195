/*
 * Builds detail rows and detail beans from invoice line items, each optionally paired with its
 * parent invoice. Amounts, invoice number and code, and tax rate come from the item, the item's id
 * becomes itemId, and the parent's id becomes invoiceId. The default list methods loop over items
 * in order and look up each parent by the item's invoiceId, or apply one shared parent, before
 * calling the two-source mappings.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.client.model.MsDetailRow;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface PimDetailMapper {

    /**
     * Converts element by element by matching property names; a null list gives null.
     */
    List<MsDetailRow> beanToRow( List<PimDetailInvoiceBean> beanList );

    List<MsPimInvoiceParamGroup> detailParamToInvoiceParam(List<MsParamGroup> groups);

    /**
     * Each listed field is tied explicitly to itemEntity, so these values come from the line item.
     * The invoice row supplies only invoiceId here; other result fields are matched by name.
     */
    @Mappings({
            @Mapping(source = "itemEntity.amountWithoutTax",target = "amountWithoutTax"),
            @Mapping(source = "itemEntity.taxAmount",target = "taxAmount"),
            @Mapping(source = "itemEntity.amountWithTax",target = "amountWithTax"),
            @Mapping(source = "itemEntity.invoiceNo",target = "invoiceNo"),
            @Mapping(source = "itemEntity.invoiceCode",target = "invoiceCode"),
            @Mapping(source = "itemEntity.taxRate",target = "taxRate"),
            @Mapping(source = "itemEntity.id",target = "itemId"),
            @Mapping(source = "msPimInvoiceRow.id", target = "invoiceId")
    })
    MsDetailRow itemAndInvoiceToRow(PimInvoiceItemEntity itemEntity, MsPimInvoiceRow msPimInvoiceRow);

    /**
     * Elements are converted through the one-argument map method, so itemId is set but no invoice
     * row is joined.
     */
    List<MsDetailRow> itemAndInvoiceToRow(List<PimInvoiceItemEntity> itemEntityList);

    /**
     * Only id needs renaming; other fields are copied from the item by name.
     */
    @Mapping(target = "itemId", source = "id")
    MsDetailRow map(PimInvoiceItemEntity itemEntity);

    /**
     * Same rule as the row version: amounts and identifiers from the item, and invoiceId from the
     * main entity's id.
     */
    @Mappings({
            @Mapping(source = "itemEntity.amountWithoutTax",target = "amountWithoutTax"),
            @Mapping(source = "itemEntity.taxAmount",target = "taxAmount"),
            @Mapping(source = "itemEntity.amountWithTax",target = "amountWithTax"),
            @Mapping(source = "itemEntity.invoiceNo",target = "invoiceNo"),
            @Mapping(source = "itemEntity.invoiceCode",target = "invoiceCode"),
            @Mapping(source = "itemEntity.taxRate",target = "taxRate"),
            @Mapping(source = "itemEntity.id",target = "itemId"),
            @Mapping(source = "mainEntity.id", target = "invoiceId")
    })
    PimDetailInvoiceBean itemAndInvoiceToBean(PimInvoiceItemEntity itemEntity, PimInvoiceMainEntity mainEntity);

    /**
     * PimInvoiceItemEntity to MsDetailRow
     * MsPimInvoiceRow looked up by invoiceId
     */
    default List<MsDetailRow> itemListAndInvoiceMapToRowList(
            List<PimInvoiceItemEntity> pimInvoiceItemEntities, Map<Long,MsPimInvoiceRow> invoiceRowMap) {
        // A null list gives null and an empty list gives an empty result. When there are items,
        // the map must be non-null. With items whose invoiceId is 5 and 8 and a map holding only
        // 5, both rows are produced, but the second is mapped with a null invoice row, so its
        // invoiceId stays unset.
        if (pimInvoiceItemEntities == null) {
            return null;
        }
        final List<MsDetailRow> detailRows = new ArrayList<>( pimInvoiceItemEntities.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : pimInvoiceItemEntities ) {
            detailRows.add(
                    itemAndInvoiceToRow( pimInvoiceItemEntity, invoiceRowMap.get( pimInvoiceItemEntity.getInvoiceId() ) ) );
        }

        return detailRows;
    }

    /**
     * Every item is paired with the same invoice row, for items that all belong to one invoice.
     */
    default List<MsDetailRow> itemListAndInvoiceMapToRowList(
            List<PimInvoiceItemEntity> pimInvoiceItemEntities, MsPimInvoiceRow pimInvoiceRow) {
        if (pimInvoiceItemEntities == null) {
            return null;
        }
        final List<MsDetailRow> detailRows = new ArrayList<>( pimInvoiceItemEntities.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : pimInvoiceItemEntities ) {
            detailRows.add(
                    itemAndInvoiceToRow( pimInvoiceItemEntity, pimInvoiceRow ) );
        }

        return detailRows;
    }

    /**
     * Like the row version, but joins full invoice entities into beans. An item whose invoiceId is
     * absent from the map is mapped with a null main entity.
     */
    default List<PimDetailInvoiceBean> itemListAndInvoiceMapToBeanList(
            List<PimInvoiceItemEntity> pimInvoiceItemEntities, Map<Long,PimInvoiceMainEntity> invoiceEntityMap) {
        if (pimInvoiceItemEntities == null) {
            return null;
        }
        final List<PimDetailInvoiceBean> detailRows = new ArrayList<>( pimInvoiceItemEntities.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : pimInvoiceItemEntities ) {
            detailRows.add(
                    itemAndInvoiceToBean( pimInvoiceItemEntity, invoiceEntityMap.get( pimInvoiceItemEntity.getInvoiceId() ) ) );
        }

        return detailRows;
    }
}
