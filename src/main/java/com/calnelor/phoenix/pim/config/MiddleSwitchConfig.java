/*
 * Binds a list of tenant ids and answers whether a group id is among them; if the property is
 * unset the list stays empty and isMiddle returns false.
 */
package com.calnelor.phoenix.pim.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Tenants whose invoice page query goes to the middle platform (middle.switch.tenant-ids).
 */
@ConfigurationProperties("middle.switch")
public class MiddleSwitchConfig {

    private List<Long> tenantIds = new ArrayList<>();

    public boolean isMiddle(Long groupId) {
        // A null groupId returns false before contains is reached.
        return groupId != null && tenantIds.contains(groupId);
    }

    public List<Long> getTenantIds() {
        return tenantIds;
    }

    public void setTenantIds(List<Long> tenantIds) {
        this.tenantIds = tenantIds;
    }
}
