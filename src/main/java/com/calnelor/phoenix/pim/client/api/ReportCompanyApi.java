package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.client.model.PimInvoiceDiff;
import com.calnelor.phoenix.pim.client.model.PimInvoiceSnapshot;
import com.calnelor.phoenix.pim.client.model.ReportCompanyDTO;

import java.util.List;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * A company's monthly invoice report (JSON in and out), under the MSApiV1Pim base path.
 */
public interface ReportCompanyApi {

    /**
     * The invoices that row {row} of the company's report of the month counts.
     */
    @PostMapping("/report/company/search/{row}")
    MSResponse<List<PimInvoiceSnapshot>> search(@PathVariable("row") Integer row, @RequestBody ReportCompanyDTO request);

    /**
     * Takes the company's invoices of the month into its report, noting what changed since the last one.
     */
    @PostMapping("/report/company/generate")
    MSResponse<Boolean> generateCompanyReport(@RequestBody ReportCompanyDTO request);

    /**
     * What changed between the generations of the company's report of the month.
     */
    @PostMapping("/report/company/compare")
    MSResponse<List<PimInvoiceDiff>> companyReport(@RequestBody ReportCompanyDTO request);
}
