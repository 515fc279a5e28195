/*
 * Builds the page request from a query DTO in three nested levels. toMsGetPageRequest copies the
 * scalar fields and hands the group list to groupList. groupList rebuilds each group and hands its
 * params to paramList. Every level returns null for a null list and keeps a null element as a null
 * slot, so sizes and positions match the source.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.client.model.InvoiceQueryDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceQueryParamDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceQueryParamGroupDTO;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParam;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The query DTO to the page request: tenant, page and param groups, by name. Null input gives null.
 */
@Component
public class InvoiceQueryMapperImpl implements InvoiceQueryMapper {

    @Override
    public MsPimInvoiceGetPageRequest toMsGetPageRequest(InvoiceQueryDTO request) {
        if ( request == null ) {
            return null;
        }

        MsPimInvoiceGetPageRequest msPimInvoiceGetPageRequest = new MsPimInvoiceGetPageRequest();

        msPimInvoiceGetPageRequest.setUserGroupId( request.getUserGroupId() );
        msPimInvoiceGetPageRequest.setPageIndex( request.getPageIndex() );
        msPimInvoiceGetPageRequest.setPageRowCount( request.getPageRowCount() );
        // The groups become new objects rather than shared references; a null group list stays
        // null on the request.
        msPimInvoiceGetPageRequest.setParamGroups( groupList( request.getParamGroups() ) );

        return msPimInvoiceGetPageRequest;
    }

    protected List<MsPimInvoiceParamGroup> groupList(List<InvoiceQueryParamGroupDTO> list) {
        if ( list == null ) {
            return null;
        }

        // Presized to the source, since every element, null or not, yields exactly one entry.
        List<MsPimInvoiceParamGroup> list1 = new ArrayList<MsPimInvoiceParamGroup>( list.size() );
        for ( InvoiceQueryParamGroupDTO group : list ) {
            // Only a group's params are carried over; the group is otherwise built fresh.
            list1.add( group == null ? null : new MsPimInvoiceParamGroup().params( paramList( group.getParams() ) ) );
        }

        return list1;
    }

    protected List<MsPimInvoiceParam> paramList(List<InvoiceQueryParamDTO> list) {
        if ( list == null ) {
            return null;
        }

        List<MsPimInvoiceParam> list1 = new ArrayList<MsPimInvoiceParam>( list.size() );
        for ( InvoiceQueryParamDTO param : list ) {
            // A null param becomes a null entry instead of being skipped, e.g. [p1, null] maps to
            // [m1, null].
            if ( param == null ) {
                list1.add( null );
                continue;
            }
            MsPimInvoiceParam msPimInvoiceParam = new MsPimInvoiceParam();
            msPimInvoiceParam.setParamKey( param.getParamKey() );
            msPimInvoiceParam.setParamCondition( param.getParamCondition() );
            msPimInvoiceParam.setParamValue( param.getParamValue() );
            list1.add( msPimInvoiceParam );
        }

        return list1;
    }
}
