/*
 * Reduces a page of organisation records to the user's organisation facts. The result is either a
 * multi-tenant marker with the joined tenant codes, or the tax number plus numeric tenant and
 * organisation ids of a single organisation. All values are fixed in the constructor and read back
 * through getters.
 */
package com.calnelor.phoenix.pim.data.bo;

import com.calnelor.phoenix.pim.common.util.StreamUtils;
import com.calnelor.phoenix.pim.data.po.OrgInfo;
import com.calnelor.phoenix.pim.data.po.OrgResponse;

import java.util.Optional;

public class UserOrgInfo {

    private final boolean hasMultiTenant;

    private final String multiTenantCodes;

    private final String taxNo;

    private final Long groupId;
    private final Long orgId;

    public UserOrgInfo(OrgResponse.Page<OrgInfo> page){
        // The total count decides the mode: a total of 3 takes the multi-tenant branch, while a
        // total of 1 reads the single entry. In multi-tenant mode the tax number and both ids stay
        // null.
        if(page.hasContent() && page.getTotalElements().intValue() > 1){
            this.hasMultiTenant = true;
            this.multiTenantCodes = StreamUtils.joining(page.getContent(), OrgInfo::getTenantCode);
            this.taxNo = null;
            this.groupId = null;
            this.orgId = null;
        }else{
            final OrgInfo orgInfo = page.getFirst();
            this.hasMultiTenant = false;
            this.multiTenantCodes = null;
            this.taxNo  = orgInfo.getTaxNum();
            // A missing tenant or org id becomes 0 instead of null, so in single mode both ids are
            // always non-null Longs.
            this.groupId = Optional.ofNullable(orgInfo.getTenantId()).map(Long::valueOf).orElse(0L);
            this.orgId = Optional.ofNullable(orgInfo.getOrgId()).map(Long::valueOf).orElse(0L);
        }
    }

    public boolean hasMultiTenant() {
        return hasMultiTenant;
    }

    public String getMultiTenantCodes() {
        return multiTenantCodes;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getOrgId() {
        return orgId;
    }
}
