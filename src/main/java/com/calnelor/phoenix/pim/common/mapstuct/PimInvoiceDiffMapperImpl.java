package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.PimInvoiceDiff;
import com.calnelor.phoenix.pim.client.model.PimInvoiceSnapshot;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * PimInvoiceDiffMapper implementation registered as a Spring bean. A null list maps to null.
 */
@Component
public class PimInvoiceDiffMapperImpl implements PimInvoiceDiffMapper {

    @Override
    public List<PimInvoiceSnapshot> mapSnapshot(List<PimInvoiceSnapshotEntity> entities) {
        if ( entities == null ) {
            return null;
        }

        List<PimInvoiceSnapshot> list = new ArrayList<PimInvoiceSnapshot>( entities.size() );
        for ( PimInvoiceSnapshotEntity entity : entities ) {
            PimInvoiceSnapshot snapshot = new PimInvoiceSnapshot();
            snapshot.setId( entity.getId() );
            snapshot.setGenerateMonth( entity.getGenerateMonth() );
            snapshot.setCompanyTaxNo( entity.getCompanyTaxNo() );
            snapshot.setInvoiceId( entity.getInvoiceId() );
            snapshot.setInvoiceNo( entity.getInvoiceNo() );
            snapshot.setInvoiceCode( entity.getInvoiceCode() );
            snapshot.setInvoiceType( entity.getInvoiceType() );
            snapshot.setPaperDrewDate( entity.getPaperDrewDate() );
            snapshot.setAmountWithoutTax( entity.getAmountWithoutTax() );
            snapshot.setTaxAmount( entity.getTaxAmount() );
            snapshot.setStatus( entity.getStatus() );
            snapshot.setAuthStatus( entity.getAuthStatus() );
            snapshot.setAuthUse( entity.getAuthUse() );
            snapshot.setAuthTaxPeriod( entity.getAuthTaxPeriod() );
            snapshot.setAuthBussiDate( entity.getAuthBussiDate() );
            snapshot.setChargeUpStatus( entity.getChargeUpStatus() );
            snapshot.setCreateTime( entity.getCreateTime() );
            list.add( snapshot );
        }

        return list;
    }

    @Override
    public List<PimInvoiceDiff> map(List<PimInvoiceDiffEntity> entities) {
        if ( entities == null ) {
            return null;
        }

        List<PimInvoiceDiff> list = new ArrayList<PimInvoiceDiff>( entities.size() );
        for ( PimInvoiceDiffEntity entity : entities ) {
            PimInvoiceDiff diff = new PimInvoiceDiff();
            diff.setId( entity.getId() );
            diff.setGenerateMonth( entity.getGenerateMonth() );
            diff.setCompanyTaxNo( entity.getCompanyTaxNo() );
            diff.setInvoiceId( entity.getInvoiceId() );
            diff.setInvoiceNo( entity.getInvoiceNo() );
            diff.setInvoiceCode( entity.getInvoiceCode() );
            diff.setFieldName( entity.getFieldName() );
            diff.setOldValue( entity.getOldValue() );
            diff.setNewValue( entity.getNewValue() );
            diff.setCreateTime( entity.getCreateTime() );
            list.add( diff );
        }

        return list;
    }
}
