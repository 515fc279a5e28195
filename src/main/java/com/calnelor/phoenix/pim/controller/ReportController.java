/*
 * Exposes invoice report endpoints of the ReportCompanyApi contract. Each request goes to
 * ReportCompanyService, and the repository entities that come back are converted to API models
 * through PimInvoiceDiffMapper. Both query endpoints reject a request with a blank company tax
 * number or generation month before any service call, and they answer with a failed MSResponse
 * instead of throwing. The row search picks one of fifteen row-specific service queries from a
 * numeric row, while the report generation endpoint only logs and times its service call. The
 * controller holds no state beyond its two injected collaborators.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.ReportCompanyApi;
import com.calnelor.phoenix.pim.client.model.MSResponse;
import com.calnelor.phoenix.pim.client.model.PimInvoiceDiff;
import com.calnelor.phoenix.pim.client.model.PimInvoiceSnapshot;
import com.calnelor.phoenix.pim.client.model.ReportCompanyDTO;
import com.calnelor.phoenix.pim.common.mapstuct.PimInvoiceDiffMapper;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDiffEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSnapshotEntity;
import com.calnelor.phoenix.pim.service.ReportCompanyService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@MSApiV1Pim
class ReportController implements ReportCompanyApi {

    private static final Logger log = LoggerFactory.getLogger(ReportController.class);

    /**
     * Does all the querying and report generation; the controller only validates input and maps
     * the results.
     */
    private final ReportCompanyService reportCompanyService;

    private final PimInvoiceDiffMapper pimInvoiceDiffMapper;

    /**
     * Constructor injection keeps both collaborators final, and Spring can supply them without
     * annotations because this is the only constructor.
     */
    public ReportController(ReportCompanyService reportCompanyService, PimInvoiceDiffMapper pimInvoiceDiffMapper){
        this.reportCompanyService = reportCompanyService;
        this.pimInvoiceDiffMapper = pimInvoiceDiffMapper;
    }

    @Override
    public MSResponse<List<PimInvoiceSnapshot>> search(@PathVariable("row") Integer row,
                                                                           @RequestBody ReportCompanyDTO request) {

        // Blank covers null, empty and whitespace-only values, so a tax number of "  " is rejected
        // here too.
        if(StringUtils.isBlank(request.getCompanyTaxNo())
                || StringUtils.isBlank(request.getGenerateMonth())){
            return MSResponse.failed("参数不能为空");
        }

        // Only rows 1, 2, 4, 6, 7, 9, 10, 11, 12, 14, 16, 17, 18, 19 and 21 have a query. Each
        // branch calls the matching searchRowN and maps its entities with mapSnapshot, so adding a
        // row needs both a service method and a branch here.
        if(row==1) {
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow1(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==2){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow2(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==4){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow4(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==6){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow6(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==7){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow7(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==9){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow9(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==10){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow10(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==11){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow11(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==12){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow12(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==14){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow14(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==16){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow16(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==17){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow17(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==18){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow18(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==19){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow19(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else if(row==21){
            final List<PimInvoiceSnapshotEntity> entities = reportCompanyService.searchRow21(request);
            return MSResponse.ok(pimInvoiceDiffMapper.mapSnapshot(entities));
        }else{
            // Any other row, for example 3 or 20, gets a failed response rather than an empty
            // list, so callers can tell an unsupported row from a row with no data.
            return MSResponse.failed("地址不正确");
        }
    }


    @Deprecated
    @Override
    public MSResponse<Boolean> generateCompanyReport(@RequestBody ReportCompanyDTO request) {

        // Unlike the other two endpoints, this one does no blank check, so the parameters reach
        // the service exactly as received.
        log.info("生成公司{}的{}月份报表,入参：{}" , request.getCompanyTaxNo(),request.getGenerateMonth(),request);
        // Only the service call is timed: a start of 1000 and an end of 1250 logs 250
        // milliseconds.
        long start = System.currentTimeMillis();
        final Boolean result = reportCompanyService.generateCompanyReport(request);
        log.info("生成公司{}的{}月份报表耗时：{}" , request.getCompanyTaxNo(),request.getGenerateMonth(), System.currentTimeMillis()-start);
        // The service's Boolean is wrapped in a success response whatever its value, so a false
        // result still arrives as ok.
        return MSResponse.ok(result);
    }

    @Override
    public MSResponse<List<PimInvoiceDiff>> companyReport(@RequestBody ReportCompanyDTO request) {

        if(StringUtils.isBlank(request.getCompanyTaxNo())
                || StringUtils.isBlank(request.getGenerateMonth())){
            return MSResponse.failed("参数不能为空");
        }
        // Diff entities are mapped with map rather than mapSnapshot, which gives PimInvoiceDiff
        // models instead of snapshots.
        final List<PimInvoiceDiffEntity> result = reportCompanyService.companyReport(request);

        return MSResponse.ok(pimInvoiceDiffMapper.map(result));
    }
}
