package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.xplatdata.base.BaseDaoExt;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Hand-written queries of table pim_accounting_voucher.
 */
@Mapper
public interface PimAccountingVoucherDaoExt extends BaseDaoExt {

    /**
     * A voucher (status 1) for each accountant number of the tenant's bills of the type and
     * accountant year that the tenant has no voucher for yet; the rows inserted.
     */
    int insertFromBills(@Param("tenantId") Long tenantId, @Param("bussinessType") Integer bussinessType,
                        @Param("accountantYear") String accountantYear, @Param("userId") Long userId, @Param("userName") String userName);
}
