package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatdata.base.BaseDaoExt;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Hand-written queries of table pim_invoice_main.
 */
@Mapper
public interface PimInvoiceMainDaoExt extends BaseDaoExt {

    /**
     * Selects only the columns added with addField (every column when none was added); the other
     * properties stay null.
     */
    List<PimInvoiceMainEntity> selectByExample(PimInvoiceMainExtExample example);

    Long countByExample(PimInvoiceMainExtExample example);

    /**
     * Writes the non-null properties of record, and also the properties named in nullableProps
     * (camelCase) even when they are null, on the row with record.id.
     */
    int updateByPrimaryKeySelective(@Param("record") PimInvoiceMainEntity record,
                                    @Param("nullableProps") List<String> nullableProps);

    /**
     * The same update as updateByPrimaryKeySelective, with record as a template for every row in
     * ids. An empty ids list updates nothing.
     */
    int batchUpdateByPrimaryKeysSelective(@Param("record") PimInvoiceMainEntity record,
                                          @Param("ids") List<Long> ids,
                                          @Param("nullableProps") List<String> nullableProps);

    /**
     * Line items of the invoices of the given purchaser orgs and invoice statuses, with the invoice
     * columns. orderColumn and orderDir are spliced into the SQL: pass fixed values only
     * (such as "i.create_time", "desc"). An empty orgIds or status list matches nothing.
     */
    List<PimDetailInvoiceBean> selectDetailWithoutParam(@Param("orgIds") List<Long> orgIds,
                                                        @Param("status") List<Integer> status,
                                                        @Param("orderColumn") String orderColumn,
                                                        @Param("orderDir") String orderDir,
                                                        @Param("offset") Integer offset,
                                                        @Param("limit") Integer limit);

    Long countDetailWithoutParam(@Param("orgIds") List<Long> orgIds,
                                 @Param("status") List<Integer> status);
}
