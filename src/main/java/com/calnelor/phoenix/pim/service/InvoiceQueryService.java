/*
 * Serves invoice queries for callers. The page query is translated by InvoiceQueryMapper and
 * answered from the database through PimQueryService. The purchaser check loads the stored invoice
 * by id, fetches the middle platform's detail for the same code and number under the invoice's
 * purchaser group, and compares the two property by property. It returns an outcome message paired
 * with a map of the properties that differ.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.InvoiceQueryDTO;
import com.calnelor.phoenix.pim.client.model.MiddleInvoiceDetailResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.ucenter.constract.MiddleInvoiceClient;
import com.calnelor.phoenix.pim.common.mapstuct.InvoiceQueryMapper;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;

import io.vavr.Tuple;
import io.vavr.Tuple2;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class InvoiceQueryService {

    /**
     * The purchaser columns compared with the middle platform's invoice.
     */
    private static final List<String> PURCHASER_FIELDS = Arrays.asList("purchaserName", "purchaserTaxNo");

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    InvoiceQueryMapper invoiceQueryMapper;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    MiddleInvoiceClient middleInvoiceClient;

    /**
     * Sent to the middle platform as the caller's app id with every detail request.
     */
    @Value("${spring.application.name}")
    String appId;

    /**
     * The page query from the database (PimQueryService.getPage).
     */
    public MsPimInvoiceGetPageResponse getInvoiceByPage(InvoiceQueryDTO request) {
        // idOnly is false, so the rows carry the request's fields rather than only ids.
        return pimQueryService.getPage(invoiceQueryMapper.toMsGetPageRequest(request), false);
    }

    /**
     * The purchaser information of the invoice that differs from the middle platform's copy of
     * it (the tax authority's data): the outcome, and each differing purchaser property with the
     * middle platform's value (empty when they agree or the invoice is not found).
     */
    public Tuple2<String, Map<String, String>> getInvoicePurchaserInfoException(Long invoiceId) {
        PimInvoiceMainEntity invoice = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        if (invoice == null) {
            // A missing invoice ends here with an empty map, so the middle platform is never
            // called.
            return Tuple.of("发票不存在", Collections.emptyMap());
        }
        MiddleInvoiceDetailResponse detail = middleInvoiceClient.invoiceDetail(invoice.getPurchaserGroupId(), appId, invoice.getInvoiceCode(), invoice.getInvoiceNo());
        // A non-OK code and a null result both count as not found, and the platform's message is
        // appended to the outcome.
        if (!Response.OK.equals(detail.getCode()) || detail.getResult() == null) {
            return Tuple.of("中台未查到发票:" + detail.getMessage(), Collections.emptyMap());
        }
        // The entity's properties are read by the same names the middle result uses as map keys.
        // Each entry of PURCHASER_FIELDS must therefore be both a bean property of the entity and
        // a key of the result.
        BeanWrapperImpl pim = new BeanWrapperImpl(invoice);
        Map<String, String> exceptions = new LinkedHashMap<>();
        for (String field : PURCHASER_FIELDS) {
            Object middleValue = detail.getResult().get(field);
            // The middle value becomes a string, with null kept as null, and is compared by equals
            // with the entity's property. So null on both sides agrees, while null against an
            // empty string differs. For example, purchaserTaxNo stored as A and held as B gives
            // {purchaserTaxNo=B}.
            if (!Objects.equals(Objects.toString(middleValue, null), pim.getPropertyValue(field))) {
                exceptions.put(field, Objects.toString(middleValue, null));
            }
        }
        // The LinkedHashMap keeps the differences in the order of PURCHASER_FIELDS.
        return Tuple.of(exceptions.isEmpty() ? "购方信息一致" : "购方信息不一致", exceptions);
    }
}
