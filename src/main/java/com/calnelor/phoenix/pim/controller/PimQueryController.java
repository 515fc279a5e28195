package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.service.PimQueryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * The invoice query of the database for the services in the program (it maps no path).
 */
@RestController
public class PimQueryController {

    @Autowired
    PimQueryService pimQueryService;

    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request) {
        return pimQueryService.getPage(request, false);
    }

    /**
     * Every matching invoice, without paging.
     */
    public MsPimInvoiceGetPageResponse listInvoice(MsPimInvoiceGetPageRequest request) {
        request.setPageIndex(null);
        return pimQueryService.getPage(request, false);
    }
}
