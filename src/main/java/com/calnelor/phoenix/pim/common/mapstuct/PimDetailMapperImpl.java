/*
 * Turns invoice item entities, invoice rows and main entities into detail rows and beans, and
 * converts detail query param groups into invoice query param groups. The item-side columns go
 * through setItem, which itemAndInvoiceToRow(item, row) and map share, so both fill the same
 * amount, number, code, rate and itemId fields. The invoice-side columns come from the invoice
 * row, from the main entity or, in map, only from the item's invoiceId. The list overloads
 * delegate element by element to the single-object methods and keep each null in place.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.client.model.MsDetailRow;
import com.calnelor.phoenix.pim.client.model.MsParam;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The detail mappings of PimDetailMapper. Null input gives null; with two sources, a null source
 * leaves its properties unset.
 */
@Component
public class PimDetailMapperImpl implements PimDetailMapper {

    /**
     * Each bean goes through the protected beanToRow overload, so a null bean gives a null row at
     * the same position.
     */
    @Override
    public List<MsDetailRow> beanToRow(List<PimDetailInvoiceBean> beanList) {
        if ( beanList == null ) {
            return null;
        }

        List<MsDetailRow> list = new ArrayList<MsDetailRow>( beanList.size() );
        for ( PimDetailInvoiceBean bean : beanList ) {
            list.add( beanToRow( bean ) );
        }

        return list;
    }

    /**
     * Each group keeps only its params, which paramList rebuilds; a null group stays a null entry.
     */
    @Override
    public List<MsPimInvoiceParamGroup> detailParamToInvoiceParam(List<MsParamGroup> groups) {
        if ( groups == null ) {
            return null;
        }

        List<MsPimInvoiceParamGroup> list = new ArrayList<MsPimInvoiceParamGroup>( groups.size() );
        for ( MsParamGroup group : groups ) {
            list.add( group == null ? null : new MsPimInvoiceParamGroup().params( paramList( group.getParams() ) ) );
        }

        return list;
    }

    /**
     * Returns null only when both sources are null. With one null source, e.g. an item and no
     * invoice row, the row has the item columns and no invoice columns, invoiceId included.
     */
    @Override
    public MsDetailRow itemAndInvoiceToRow(PimInvoiceItemEntity itemEntity, MsPimInvoiceRow msPimInvoiceRow) {
        if ( itemEntity == null && msPimInvoiceRow == null ) {
            return null;
        }

        MsDetailRow msDetailRow = new MsDetailRow();

        if ( itemEntity != null ) {
            setItem( msDetailRow, itemEntity );
        }
        if ( msPimInvoiceRow != null ) {
            // invoiceId is the invoice row's id, not a value read from the item.
            msDetailRow.setInvoiceId( msPimInvoiceRow.getId() );
            msDetailRow.setInvoiceType( msPimInvoiceRow.getInvoiceType() );
            msDetailRow.setPurchaserName( msPimInvoiceRow.getPurchaserName() );
            msDetailRow.setPurchaserTaxNo( msPimInvoiceRow.getPurchaserTaxNo() );
            msDetailRow.setSellerName( msPimInvoiceRow.getSellerName() );
            msDetailRow.setSellerTaxNo( msPimInvoiceRow.getSellerTaxNo() );
            msDetailRow.setPaperDrewDate( msPimInvoiceRow.getPaperDrewDate() );
            msDetailRow.setAuthStatus( msPimInvoiceRow.getAuthStatus() );
            msDetailRow.setChargeUpStatus( msPimInvoiceRow.getChargeUpStatus() );
            msDetailRow.setChargeUpPeriod( msPimInvoiceRow.getChargeUpPeriod() );
        }

        return msDetailRow;
    }

    /**
     * Takes items only: each goes through map, so invoiceId comes from the item and the other
     * invoice columns stay unset.
     */
    @Override
    public List<MsDetailRow> itemAndInvoiceToRow(List<PimInvoiceItemEntity> itemEntityList) {
        if ( itemEntityList == null ) {
            return null;
        }

        List<MsDetailRow> list = new ArrayList<MsDetailRow>( itemEntityList.size() );
        for ( PimInvoiceItemEntity pimInvoiceItemEntity : itemEntityList ) {
            list.add( map( pimInvoiceItemEntity ) );
        }

        return list;
    }

    @Override
    public MsDetailRow map(PimInvoiceItemEntity itemEntity) {
        if ( itemEntity == null ) {
            return null;
        }

        MsDetailRow msDetailRow = new MsDetailRow();

        // With no invoice row given, the item columns are filled first and then invoiceId is taken
        // from the item itself.
        setItem( msDetailRow, itemEntity );
        msDetailRow.setInvoiceId( itemEntity.getInvoiceId() );

        return msDetailRow;
    }

    /**
     * The item fills the amounts, number, code, rate and itemId, and the main entity fills
     * invoiceId and the purchaser, seller, type, date and status fields. Together these are the
     * seventeen columns that beanToRow later copies.
     */
    @Override
    public PimDetailInvoiceBean itemAndInvoiceToBean(PimInvoiceItemEntity itemEntity, PimInvoiceMainEntity mainEntity) {
        if ( itemEntity == null && mainEntity == null ) {
            return null;
        }

        PimDetailInvoiceBean pimDetailInvoiceBean = new PimDetailInvoiceBean();

        if ( itemEntity != null ) {
            pimDetailInvoiceBean.setAmountWithoutTax( itemEntity.getAmountWithoutTax() );
            pimDetailInvoiceBean.setTaxAmount( itemEntity.getTaxAmount() );
            pimDetailInvoiceBean.setAmountWithTax( itemEntity.getAmountWithTax() );
            pimDetailInvoiceBean.setInvoiceNo( itemEntity.getInvoiceNo() );
            pimDetailInvoiceBean.setInvoiceCode( itemEntity.getInvoiceCode() );
            pimDetailInvoiceBean.setTaxRate( itemEntity.getTaxRate() );
            pimDetailInvoiceBean.setItemId( itemEntity.getId() );
        }
        if ( mainEntity != null ) {
            // invoiceId is the main entity's id, while itemId came from the item's id above.
            pimDetailInvoiceBean.setInvoiceId( mainEntity.getId() );
            pimDetailInvoiceBean.setPurchaserName( mainEntity.getPurchaserName() );
            pimDetailInvoiceBean.setPurchaserTaxNo( mainEntity.getPurchaserTaxNo() );
            pimDetailInvoiceBean.setSellerName( mainEntity.getSellerName() );
            pimDetailInvoiceBean.setSellerTaxNo( mainEntity.getSellerTaxNo() );
            pimDetailInvoiceBean.setInvoiceType( mainEntity.getInvoiceType() );
            pimDetailInvoiceBean.setPaperDrewDate( mainEntity.getPaperDrewDate() );
            pimDetailInvoiceBean.setAuthStatus( mainEntity.getAuthStatus() );
            pimDetailInvoiceBean.setChargeUpStatus( mainEntity.getChargeUpStatus() );
            pimDetailInvoiceBean.setChargeUpPeriod( mainEntity.getChargeUpPeriod() );
        }

        return pimDetailInvoiceBean;
    }

    /**
     * Copies all seventeen bean fields straight across, so a row built from itemAndInvoiceToBean
     * carries the same columns as one built by itemAndInvoiceToRow.
     */
    protected MsDetailRow beanToRow(PimDetailInvoiceBean bean) {
        if ( bean == null ) {
            return null;
        }

        MsDetailRow msDetailRow = new MsDetailRow();

        msDetailRow.setItemId( bean.getItemId() );
        msDetailRow.setInvoiceId( bean.getInvoiceId() );
        msDetailRow.setInvoiceNo( bean.getInvoiceNo() );
        msDetailRow.setInvoiceCode( bean.getInvoiceCode() );
        msDetailRow.setAmountWithoutTax( bean.getAmountWithoutTax() );
        msDetailRow.setTaxAmount( bean.getTaxAmount() );
        msDetailRow.setAmountWithTax( bean.getAmountWithTax() );
        msDetailRow.setTaxRate( bean.getTaxRate() );
        msDetailRow.setInvoiceType( bean.getInvoiceType() );
        msDetailRow.setPurchaserName( bean.getPurchaserName() );
        msDetailRow.setPurchaserTaxNo( bean.getPurchaserTaxNo() );
        msDetailRow.setSellerName( bean.getSellerName() );
        msDetailRow.setSellerTaxNo( bean.getSellerTaxNo() );
        msDetailRow.setPaperDrewDate( bean.getPaperDrewDate() );
        msDetailRow.setAuthStatus( bean.getAuthStatus() );
        msDetailRow.setChargeUpStatus( bean.getChargeUpStatus() );
        msDetailRow.setChargeUpPeriod( bean.getChargeUpPeriod() );

        return msDetailRow;
    }

    /**
     * Copies the key, condition and value of each param; a null param stays a null entry so list
     * positions line up.
     */
    protected List<MsPimInvoiceParam> paramList(List<MsParam> list) {
        if ( list == null ) {
            return null;
        }

        List<MsPimInvoiceParam> list1 = new ArrayList<MsPimInvoiceParam>( list.size() );
        for ( MsParam msParam : list ) {
            if ( msParam == null ) {
                list1.add( null );
                continue;
            }
            MsPimInvoiceParam msPimInvoiceParam = new MsPimInvoiceParam();
            msPimInvoiceParam.setParamKey( msParam.getParamKey() );
            msPimInvoiceParam.setParamCondition( msParam.getParamCondition() );
            msPimInvoiceParam.setParamValue( msParam.getParamValue() );
            list1.add( msPimInvoiceParam );
        }

        return list1;
    }

    /**
     * The item's own columns: amounts, number, code, tax rate, and its id as itemId.
     */
    private void setItem(MsDetailRow msDetailRow, PimInvoiceItemEntity itemEntity) {
        // No null check is made here because both callers test itemEntity before calling.
        msDetailRow.setAmountWithoutTax( itemEntity.getAmountWithoutTax() );
        msDetailRow.setTaxAmount( itemEntity.getTaxAmount() );
        msDetailRow.setAmountWithTax( itemEntity.getAmountWithTax() );
        msDetailRow.setInvoiceNo( itemEntity.getInvoiceNo() );
        msDetailRow.setInvoiceCode( itemEntity.getInvoiceCode() );
        msDetailRow.setTaxRate( itemEntity.getTaxRate() );
        msDetailRow.setItemId( itemEntity.getId() );
    }
}
