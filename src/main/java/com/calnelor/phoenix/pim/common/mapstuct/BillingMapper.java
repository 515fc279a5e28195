/*
 * MapStruct mapper, generated as a Spring bean, that turns a stored invoice main into the billing
 * AuthDto. It renames the purchaser and auth fields as listed, then derives the levy period in an
 * after-mapping step.
 */
package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.AfterMapping;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;

@Mapper(componentModel = "spring")
public interface BillingMapper {

    /**
     * Same-named properties map implicitly; these lines cover only the renamed ones.
     */
    @Mapping(target = "tenantId", source = "purchaserGroupId")
    @Mapping(target = "checkedTime", source = "authRequestTime")
    @Mapping(target = "taxNum", source = "purchaserTaxNo")
    @Mapping(target = "companyName", source = "purchaserName")
    @Mapping(target = "levyPeriod", source = "authTaxPeriod")
    @Mapping(target = "authTime", source = "authResponseTime")
    AuthDto toAuthDto(PimInvoiceMainEntity entity);

    /**
     * Without a tax period the levy period is the month of the auth business date (yyyyMMdd).
     */
    @AfterMapping
    default void update(PimInvoiceMainEntity entity, @MappingTarget AuthDto authDto) {
        // Fills the period only when the mapped value is blank and authBussiDate has at least six
        // characters. An eight-character yyyyMMdd value keeps its first six, the yyyyMM part,
        // while a null or shorter date leaves the period blank.
        if (StringUtils.isBlank(authDto.getLevyPeriod()) && StringUtils.length(entity.getAuthBussiDate()) >= 6) {
            authDto.setLevyPeriod(entity.getAuthBussiDate().substring(0, 6));
        }
    }
}
