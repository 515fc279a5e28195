/*
 * Declares MapStruct conversions that Spring registers as a generated bean. They map API criteria
 * and page requests to query parameter beans, and covering-warrant and customs entities to list
 * results with their items nested. They also convert import beans and DTOs to and from accountant
 * and accounting-voucher entities, stamping audit fields from the current user. The default
 * methods join parents to children through maps keyed by parent id, delegating each pair to the
 * single-record mappings.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.CoveringWarrantParamBean;
import com.calnelor.phoenix.pim.bean.CustomsParamBean;
import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.client.model.AccountingVoucherDTO;
import com.calnelor.phoenix.pim.client.model.InvoiceAccountantDTO;
import com.calnelor.phoenix.pim.client.model.MsCoveringWarrantCriteria;
import com.calnelor.phoenix.pim.client.model.MsCustomsCriteria;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * The imports let mapping expressions use Date and StringUtils without qualification.
 */
@Mapper(componentModel = "spring", imports = {Date.class, StringUtils.class})
public interface CustomsMapper {

    // ids is never filled from the criteria; it stays null in the result.
    @Mapping(target = "ids", ignore = true)
    CoveringWarrantParamBean toWarrantParam(MsCoveringWarrantCriteria criteria);

    // With no explicit mappings, page fields are copied into the bean by matching property names.
    CoveringWarrantParamBean toWarrantParam(MsCustomsPageRequest page);

    /**
     * PimInvoiceCoveringWarrantEntity to MsListCoveringWarrantMain
     * PimInvoiceCoveringWarrantItemEntity to invoiceCoveringWarrantItems
     */
    default List<MsListCoveringWarrantMain> toWarrantResultList(
            List<PimInvoiceCoveringWarrantEntity> warrantEntities,
            Map<Long,List<PimInvoiceCoveringWarrantItemEntity>> warrantAndItemMap) {
        // Null comes back only when both arguments are null. Otherwise both the list and the map
        // are dereferenced, so neither may be null.
        if (warrantEntities == null && warrantAndItemMap == null) {
            return null;
        }

        // Output keeps input order, one row per entity. With entities 7 and 9 and map {7: [a, b]},
        // row one gets items [a, b], and row two is mapped with a null item list.
        final List<MsListCoveringWarrantMain> list = new ArrayList<>( warrantEntities.size() );
        for (PimInvoiceCoveringWarrantEntity pimInvoiceCoveringWarrantEntity : warrantEntities ) {
            list.add( toWarrantResult( pimInvoiceCoveringWarrantEntity, warrantAndItemMap.get(pimInvoiceCoveringWarrantEntity.getId()) ) );
        }

        return list;
    }

    // The item list fills invoiceCoveringWarrantItems; the remaining result fields come from the
    // warrant entity by name.
    @Mapping(target = "invoiceCoveringWarrantItems", source = "itemEntities")
    MsListCoveringWarrantMain toWarrantResult(
            PimInvoiceCoveringWarrantEntity warrantEntity, List<PimInvoiceCoveringWarrantItemEntity> itemEntities);

    // As with warrants, ids is not taken from the criteria.
    @Mapping(target = "ids", ignore = true)
    CustomsParamBean toCustomsParam(MsCustomsCriteria criteria);

    CustomsParamBean toCustomsParam(MsCustomsPageRequest page);

    /**
     * PimInvoiceCustomsEntity to MsListCustomsMain
     * PimInvoiceCustomsItemEntity to invoiceCustomsItems
     */
    default List<MsListCustomsMain> toCustomsResultList(
            List<PimInvoiceCustomsEntity> customsEntities,
            Map<Long,List<PimInvoiceCustomsItemEntity>> customsAndItemMap) {
        // Same join rule as the warrant list: null only when both arguments are null, and an id
        // missing from the map yields a null item list for that row.
        if (customsEntities == null && customsAndItemMap == null) {
            return null;
        }
        final List<MsListCustomsMain> list = new ArrayList<>( customsEntities.size() );
        for (PimInvoiceCustomsEntity pimInvoiceCustomsEntity : customsEntities ) {
            list.add( toCustomsResult(
                    pimInvoiceCustomsEntity, customsAndItemMap.get(pimInvoiceCustomsEntity.getId()) ) );
        }
        return list;
    }

    // itemEntities becomes invoiceCustomsItems; the rest is copied from the customs entity by
    // name.
    @Mapping(target = "invoiceCustomsItems", source = "itemEntities")
    MsListCustomsMain toCustomsResult(
            PimInvoiceCustomsEntity customsEntity, List<PimInvoiceCustomsItemEntity> itemEntities);

    // Each element is converted by name, and a null list yields null.
    List<ExportMessageBean> toExportMessageBean(List<InvoiceAccountantImportBean> beans);

    List<ExportMessageBean> voucherToExportMessageBean(List<AccountingVoucherImportBean> beans);

    // status is always the string "1". Both the creator and updater ids and names come from the
    // same user. tenantId comes from the user's groupId, and the other fields come from the import
    // bean by name.
    @Mappings({
            @Mapping(target = "status", constant = "1"),
            @Mapping(target = "updateUserId", source = "userInfo.sysUserId"),
            @Mapping(target = "createUserId", source = "userInfo.sysUserId"),
            @Mapping(target = "createUserName", source = "userInfo.sysUserName"),
            @Mapping(target = "updateUserName", source = "userInfo.sysUserName"),
            @Mapping(target = "tenantId", source = "userInfo.groupId")})
    PimInvoiceAccountantEntity toInvoiceAccountant(InvoiceAccountantImportBean invoiceAccountantImportBean, UserInfo userInfo);

    List<InvoiceAccountantDTO> toInvoiceAccountantDTO(List<PimInvoiceAccountantEntity> entities);

    // These targets are left null in the returned entity; the rest is matched by name against the
    // DTO and userInfo.
    @Mappings({
            @Mapping(target = "updateTime", ignore = true),
            @Mapping(target = "createTime", ignore = true),
            @Mapping(target = "createUserId", ignore = true),
            @Mapping(target = "createUserName", ignore = true),
            @Mapping(target = "invoiceNo", ignore = true),
            @Mapping(target = "invoiceCode", ignore = true),
            @Mapping(target = "paperDrewDate", ignore = true),
            @Mapping(target = "tenantId", ignore = true)})
    PimInvoiceAccountantEntity toEntity(InvoiceAccountantDTO invoiceAccountant, UserInfo userInfo);

    // Converts entities back to import beans element by element, by property name.
    List<InvoiceAccountantImportBean> toInvoiceAccountantImportBean(List<PimInvoiceAccountantEntity> entities);

    // Same stamping rule as toInvoiceAccountant: status "1", the user for both creator and
    // updater, and tenant from groupId.
    @Mappings({
            @Mapping(target = "status", constant = "1"),
            @Mapping(target = "updateUserId", source = "userInfo.sysUserId"),
            @Mapping(target = "createUserId", source = "userInfo.sysUserId"),
            @Mapping(target = "createUserName", source = "userInfo.sysUserName"),
            @Mapping(target = "updateUserName", source = "userInfo.sysUserName"),
            @Mapping(target = "tenantId", source = "userInfo.groupId")})
    PimAccountingVoucherEntity toAccountingVoucher(AccountingVoucherImportBean importBean, UserInfo userInfo);

    // Element-wise conversion by property name; a null list gives null.
    List<AccountingVoucherDTO> toAccountingVoucherDTO(List<PimAccountingVoucherEntity> entities);

    // accountantNo, tenant and the creation and time fields stay null in the result.
    @Mappings({
            @Mapping(target = "updateTime", ignore = true),
            @Mapping(target = "createTime", ignore = true),
            @Mapping(target = "createUserId", ignore = true),
            @Mapping(target = "createUserName", ignore = true),
            @Mapping(target = "accountantNo", ignore = true),
            @Mapping(target = "tenantId", ignore = true)})
    PimAccountingVoucherEntity toAccountingVoucherEntity(AccountingVoucherDTO accountingVoucher, UserInfo userInfo);

    List<AccountingVoucherImportBean> toAccountingVoucherImportBean(List<PimAccountingVoucherEntity> entities);
}
