package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.PimInvoiceDiff;
import com.calnelor.phoenix.pim.client.model.PimInvoiceSnapshot;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;

import java.util.List;

import org.mapstruct.Mapper;

/**
 * The report's snapshot and diff rows to their API models, property by property.
 */
@Mapper(componentModel = "spring")
public interface PimInvoiceDiffMapper {

    List<PimInvoiceSnapshot> mapSnapshot(List<PimInvoiceSnapshotEntity> entities);

    List<PimInvoiceDiff> map(List<PimInvoiceDiffEntity> entities);
}
