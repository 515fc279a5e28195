/*
 * Bundles a download entity, a custom-export request, a CustomExportDTO list and a total into one
 * Lombok-built object, so they can be passed around together as a single value.
 */
package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.purconfig.client.model.fieldConfig.CustomExportDTO;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class InvoiceExportBean {
    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadCustomExportRequest request;
    private List<CustomExportDTO> customExportDTOS;
    /**
     * Because this is a boxed Long, it stays null until it is set.
     */
    private Long total;
}
