/*
 * Implements CustomsMapper for customs declarations, covering warrants and the invoice-accountant
 * and accounting-voucher imports. Each method builds a fresh target, copies the listed fields and
 * sends every list conversion through the shared list helper. Two-source methods return null only
 * when both sources are null; otherwise they fill from whichever source is present. The
 * import-entity builders stamp the user as both creator and updater and set status 1.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.client.model.AccountingVoucherDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceAccountantDTO;
import com.calnelor.phoenix.pim.client.model.MsCoveringWarrantCriteria;
import com.calnelor.phoenix.pim.client.model.MsCoveringWarrantItem;
import com.calnelor.phoenix.pim.client.model.MsCustomsCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsItem;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsListCoveringWarrantMain;
import com.calnelor.phoenix.pim.client.model.MsListCustomsMain;
import com.calnelor.phoenix.pim.client.model.UserInfo;
import com.calnelor.phoenix.pim.repository.model.PimAccountingVoucherEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAccountantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;
import com.calnelor.phoenix.pim.service.report.AccountingVoucherImportBean;
import com.calnelor.phoenix.pim.service.report.InvoiceAccountantImportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.springframework.stereotype.Component;

/**
 * CustomsMapper implementation registered as a Spring bean. A null source maps to null, and the
 * properties without a rule are copied by matching names.
 */
@Component
public class CustomsMapperImpl implements CustomsMapper {

    @Override
    public CoveringWarrantParamBean toWarrantParam(MsCoveringWarrantCriteria criteria) {
        return criteria == null ? null : new CoveringWarrantParamBean();
    }

    @Override
    public CoveringWarrantParamBean toWarrantParam(MsCustomsPageRequest page) {
        return page == null ? null : new CoveringWarrantParamBean();
    }

    /**
     * The result is null only when both inputs are null. A null entity with items gives a result
     * carrying only the items, and a null item list leaves invoiceCoveringWarrantItems null rather
     * than empty.
     */
    @Override
    public MsListCoveringWarrantMain toWarrantResult(PimInvoiceCoveringWarrantEntity warrantEntity, List<PimInvoiceCoveringWarrantItemEntity> itemEntities) {
        if ( warrantEntity == null && itemEntities == null ) {
            return null;
        }

        MsListCoveringWarrantMain msListCoveringWarrantMain = new MsListCoveringWarrantMain();

        if ( warrantEntity != null ) {
            msListCoveringWarrantMain.setId( warrantEntity.getId() );
            msListCoveringWarrantMain.setTaxBillNo( warrantEntity.getTaxBillNo() );
            msListCoveringWarrantMain.setIssuingDate( warrantEntity.getIssuingDate() );
            msListCoveringWarrantMain.setDeductionMonth( warrantEntity.getDeductionMonth() );
            msListCoveringWarrantMain.setTaxAmount( warrantEntity.getTaxAmount() );
        }
        // Each warrant item keeps only its id, and the items keep the entity list's order, with
        // null items staying null.
        msListCoveringWarrantMain.setInvoiceCoveringWarrantItems( list( itemEntities, item -> {
            MsCoveringWarrantItem msCoveringWarrantItem = new MsCoveringWarrantItem();
            msCoveringWarrantItem.setId( item.getId() );
            return msCoveringWarrantItem;
        } ) );

        return msListCoveringWarrantMain;
    }

    @Override
    public CustomsParamBean toCustomsParam(MsCustomsCriteria criteria) {
        return criteria == null ? null : new CustomsParamBean();
    }

    @Override
    public CustomsParamBean toCustomsParam(MsCustomsPageRequest page) {
        return page == null ? null : new CustomsParamBean();
    }

    /**
     * Only the id of the customs main and of each item is carried over. Null handling matches
     * toWarrantResult: both inputs must be null for a null result.
     */
    @Override
    public MsListCustomsMain toCustomsResult(PimInvoiceCustomsEntity customsEntity, List<PimInvoiceCustomsItemEntity> itemEntities) {
        if ( customsEntity == null && itemEntities == null ) {
            return null;
        }

        MsListCustomsMain msListCustomsMain = new MsListCustomsMain();

        if ( customsEntity != null ) {
            msListCustomsMain.setId( customsEntity.getId() );
        }
        msListCustomsMain.setInvoiceCustomsItems( list( itemEntities, item -> {
            MsCustomsItem msCustomsItem = new MsCustomsItem();
            msCustomsItem.setId( item.getId() );
            return msCustomsItem;
        } ) );

        return msListCustomsMain;
    }

    /**
     * Builds the error rows of an invoice-accountant import report, holding the invoice number,
     * code and error text per bean in input order. A null list gives null.
     */
    @Override
    public List<ExportMessageBean> toExportMessageBean(List<InvoiceAccountantImportBean> beans) {
        return list( beans, bean -> {
            ExportMessageBean exportMessageBean = new ExportMessageBean();
            exportMessageBean.setInvoiceNo( bean.getInvoiceNo() );
            exportMessageBean.setInvoiceCode( bean.getInvoiceCode() );
            exportMessageBean.setErrorContent( bean.getErrorContent() );
            return exportMessageBean;
        } );
    }

    /**
     * Same shape for voucher imports, keyed by accountant number instead of invoice number and
     * code.
     */
    @Override
    public List<ExportMessageBean> voucherToExportMessageBean(List<AccountingVoucherImportBean> beans) {
        return list( beans, bean -> {
            ExportMessageBean exportMessageBean = new ExportMessageBean();
            exportMessageBean.setAccountantNo( bean.getAccountantNo() );
            exportMessageBean.setErrorContent( bean.getErrorContent() );
            return exportMessageBean;
        } );
    }

    /**
     * With only userInfo given, the entity carries audit fields and tenant but no invoice data.
     * With only the bean given, the audit fields and tenant stay unset. Both cases still get
     * status 1.
     */
    @Override
    public PimInvoiceAccountantEntity toInvoiceAccountant(InvoiceAccountantImportBean invoiceAccountantImportBean, UserInfo userInfo) {
        if ( invoiceAccountantImportBean == null && userInfo == null ) {
            return null;
        }

        PimInvoiceAccountantEntity pimInvoiceAccountantEntity = new PimInvoiceAccountantEntity();

        if ( invoiceAccountantImportBean != null ) {
            pimInvoiceAccountantEntity.setInvoiceNo( invoiceAccountantImportBean.getInvoiceNo() );
            pimInvoiceAccountantEntity.setInvoiceCode( invoiceAccountantImportBean.getInvoiceCode() );
            pimInvoiceAccountantEntity.setPaperDrewDate( invoiceAccountantImportBean.getPaperDrewDate() );
        }
        if ( userInfo != null ) {
            // The same sysUserId and sysUserName fill both the create and update columns, so a new
            // import row shows the importing user as creator and last updater. The tenant comes
            // from the user's groupId.
            pimInvoiceAccountantEntity.setUpdateUserId( userInfo.getSysUserId() );
            pimInvoiceAccountantEntity.setCreateUserId( userInfo.getSysUserId() );
            pimInvoiceAccountantEntity.setCreateUserName( userInfo.getSysUserName() );
            pimInvoiceAccountantEntity.setUpdateUserName( userInfo.getSysUserName() );
            pimInvoiceAccountantEntity.setTenantId( userInfo.getGroupId() );
        }
        // Status is forced to 1 for every row built here, whichever inputs were present.
        pimInvoiceAccountantEntity.setStatus( 1 );

        return pimInvoiceAccountantEntity;
    }

    @Override
    public List<InvoiceAccountantDTO> toInvoiceAccountantDTO(List<PimInvoiceAccountantEntity> entities) {
        return list( entities, entity -> {
            InvoiceAccountantDTO invoiceAccountantDTO = new InvoiceAccountantDTO();
            invoiceAccountantDTO.setId( entity.getId() );
            invoiceAccountantDTO.setInvoiceNo( entity.getInvoiceNo() );
            invoiceAccountantDTO.setInvoiceCode( entity.getInvoiceCode() );
            invoiceAccountantDTO.setPaperDrewDate( entity.getPaperDrewDate() );
            invoiceAccountantDTO.setStatus( entity.getStatus() );
            return invoiceAccountantDTO;
        } );
    }

    /**
     * Only id and status come from the DTO, so invoice number, code and date are not applied.
     * userInfo takes part only in the both-null check and sets nothing.
     */
    @Override
    public PimInvoiceAccountantEntity toEntity(InvoiceAccountantDTO invoiceAccountant, UserInfo userInfo) {
        if ( invoiceAccountant == null && userInfo == null ) {
            return null;
        }

        PimInvoiceAccountantEntity pimInvoiceAccountantEntity = new PimInvoiceAccountantEntity();

        if ( invoiceAccountant != null ) {
            pimInvoiceAccountantEntity.setId( invoiceAccountant.getId() );
            pimInvoiceAccountantEntity.setStatus( invoiceAccountant.getStatus() );
        }

        return pimInvoiceAccountantEntity;
    }

    /**
     * Reverses toInvoiceAccountant's bean fields: number, code and paperDrewDate, with no error
     * content. A null entity list gives null.
     */
    @Override
    public List<InvoiceAccountantImportBean> toInvoiceAccountantImportBean(List<PimInvoiceAccountantEntity> entities) {
        return list( entities, entity -> {
            InvoiceAccountantImportBean invoiceAccountantImportBean = new InvoiceAccountantImportBean();
            invoiceAccountantImportBean.setInvoiceNo( entity.getInvoiceNo() );
            invoiceAccountantImportBean.setInvoiceCode( entity.getInvoiceCode() );
            invoiceAccountantImportBean.setPaperDrewDate( entity.getPaperDrewDate() );
            return invoiceAccountantImportBean;
        } );
    }

    /**
     * Mirrors toInvoiceAccountant for vouchers: the accountant number comes from the bean, the
     * audit fields and tenant from the user, and status is always 1.
     */
    @Override
    public PimAccountingVoucherEntity toAccountingVoucher(AccountingVoucherImportBean importBean, UserInfo userInfo) {
        if ( importBean == null && userInfo == null ) {
            return null;
        }

        PimAccountingVoucherEntity pimAccountingVoucherEntity = new PimAccountingVoucherEntity();

        if ( importBean != null ) {
            pimAccountingVoucherEntity.setAccountantNo( importBean.getAccountantNo() );
        }
        if ( userInfo != null ) {
            pimAccountingVoucherEntity.setUpdateUserId( userInfo.getSysUserId() );
            pimAccountingVoucherEntity.setCreateUserId( userInfo.getSysUserId() );
            pimAccountingVoucherEntity.setCreateUserName( userInfo.getSysUserName() );
            pimAccountingVoucherEntity.setUpdateUserName( userInfo.getSysUserName() );
            pimAccountingVoucherEntity.setTenantId( userInfo.getGroupId() );
        }
        pimAccountingVoucherEntity.setStatus( 1 );

        return pimAccountingVoucherEntity;
    }

    /**
     * Copies id, accountant number and status per entity in list order. A null list gives null.
     */
    @Override
    public List<AccountingVoucherDTO> toAccountingVoucherDTO(List<PimAccountingVoucherEntity> entities) {
        return list( entities, entity -> {
            AccountingVoucherDTO accountingVoucherDTO = new AccountingVoucherDTO();
            accountingVoucherDTO.setId( entity.getId() );
            accountingVoucherDTO.setAccountantNo( entity.getAccountantNo() );
            accountingVoucherDTO.setStatus( entity.getStatus() );
            return accountingVoucherDTO;
        } );
    }

    /**
     * Like toEntity: only id and status are taken, and userInfo matters only for the both-null
     * check.
     */
    @Override
    public PimAccountingVoucherEntity toAccountingVoucherEntity(AccountingVoucherDTO accountingVoucher, UserInfo userInfo) {
        if ( accountingVoucher == null && userInfo == null ) {
            return null;
        }

        PimAccountingVoucherEntity pimAccountingVoucherEntity = new PimAccountingVoucherEntity();

        if ( accountingVoucher != null ) {
            pimAccountingVoucherEntity.setId( accountingVoucher.getId() );
            pimAccountingVoucherEntity.setStatus( accountingVoucher.getStatus() );
        }

        return pimAccountingVoucherEntity;
    }

    /**
     * Only the accountant number is carried back; status and error content stay unset.
     */
    @Override
    public List<AccountingVoucherImportBean> toAccountingVoucherImportBean(List<PimAccountingVoucherEntity> entities) {
        return list( entities, entity -> {
            AccountingVoucherImportBean accountingVoucherImportBean = new AccountingVoucherImportBean();
            accountingVoucherImportBean.setAccountantNo( entity.getAccountantNo() );
            return accountingVoucherImportBean;
        } );
    }

    /**
     * Maps each element; a null list gives null and a null element stays null.
     */
    private static <S, T> List<T> list(List<S> sources, Function<S, T> map) {
        // Returning null rather than an empty list keeps a missing source list distinguishable
        // from an empty one.
        if ( sources == null ) {
            return null;
        }
        // Presized to the source size, and the output always has the same length and order; for
        // example, three sources with one null give three slots, the middle one null.
        List<T> list = new ArrayList<T>( sources.size() );
        for ( S source : sources ) {
            list.add( source == null ? null : map.apply( source ) );
        }
        return list;
    }
}
