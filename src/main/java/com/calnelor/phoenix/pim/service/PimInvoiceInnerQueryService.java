/*
 * Looks up invoice main records by a list of ids and returns each one as a response fields object.
 * When the request names fields, an extended example limits the selected columns and the query
 * goes through the extension DAO; otherwise the standard DAO loads whole rows. Spring's BeanUtils
 * then copies each entity onto a new fields object, so a column left out of the selection comes
 * through as whatever the entity holds for it.
 */
package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.PimFullFieldResponse;
import com.calnelor.phoenix.pim.client.model.PimInvoiceMainFields;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatframework.exception.ResultCode;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PimInvoiceInnerQueryService {

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;



    public PimFullFieldResponse getInvoiceByIds(MsGetPimInvoiceByIdsRequest request){
        PimFullFieldResponse response = new PimFullFieldResponse();
        // CollectionUtils.isEmpty treats a null list like an empty one, so either case returns
        // PARAM_IS_BLANK before any query runs.
        if (CollectionUtils.isEmpty(request.getInvoiceIds())){
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }
        List<PimInvoiceMainEntity> pimInvoiceMainEntities;
        // A non-empty field list selects the extended example, and each requested name is passed
        // to addField in list order; an empty or null list falls back to the full-row query.
        if (CollectionUtils.isNotEmpty(request.getFields())){
            PimInvoiceMainExtExample pimInvoiceMainExtExample = new PimInvoiceMainExtExample();
            pimInvoiceMainExtExample.createCriteria().andIdIn(request.getInvoiceIds());
            request.getFields().forEach(pimInvoiceMainExtExample::addField);
            pimInvoiceMainEntities = pimInvoiceMainDaoExt.selectByExample(pimInvoiceMainExtExample);
        }else {
            PimInvoiceMainExample pimInvoiceMainExample = new PimInvoiceMainExample();
            pimInvoiceMainExample.createCriteria().andIdIn(request.getInvoiceIds());
            pimInvoiceMainEntities = pimInvoiceMainDao.selectByExample(pimInvoiceMainExample);
        }

        // No matching rows still gives the SUCCESS code, but with a no-data message and no result
        // attached, so callers must check the result as well as the code.
        if (CollectionUtils.isEmpty(pimInvoiceMainEntities)){
            return response.code(ResultCode.SUCCESS.code()).message("没有相关数据");
        }
        List<PimInvoiceMainFields> pimInvoiceMainFieldsList = new ArrayList<>();
        pimInvoiceMainEntities.forEach(entity->{
            PimInvoiceMainFields pimInvoiceMainFields = new PimInvoiceMainFields();
            // copyProperties copies only properties whose names and types match on both beans;
            // anything else on the fields object keeps its default.
            BeanUtils.copyProperties(entity,pimInvoiceMainFields);
            pimInvoiceMainFieldsList.add(pimInvoiceMainFields);
        });


        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message()).result(pimInvoiceMainFieldsList);
    }
}
