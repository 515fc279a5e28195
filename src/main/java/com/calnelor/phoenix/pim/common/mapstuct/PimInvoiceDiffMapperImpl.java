/*
 * Both mappings share one generic copy helper. It creates a fresh target for each source element
 * from the supplied constructor and lets Spring's BeanUtils copy the matching properties onto it.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.PimInvoiceDiff;
import com.calnelor.phoenix.pim.client.model.PimInvoiceSnapshot;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * PimInvoiceDiffMapper implementation registered as a Spring bean: every property copied by name.
 * A null list maps to null.
 */
@Component
public class PimInvoiceDiffMapperImpl implements PimInvoiceDiffMapper {

    @Override
    public List<PimInvoiceSnapshot> mapSnapshot(List<PimInvoiceSnapshotEntity> entities) {
        // PimInvoiceSnapshot::new supplies one new target per entity.
        return copy(entities, PimInvoiceSnapshot::new);
    }

    @Override
    public List<PimInvoiceDiff> map(List<PimInvoiceDiffEntity> entities) {
        return copy(entities, PimInvoiceDiff::new);
    }

    private static <S, T> List<T> copy(List<S> sources, Supplier<T> target) {
        return sources == null ? null : sources.stream().map(source -> {
            T copy = target.get();
            // Properties are matched by name and assignable type; a target property with no match
            // keeps its constructor default.
            BeanUtils.copyProperties(source, copy);
            return copy;
        }).collect(Collectors.toList());
    }
}
