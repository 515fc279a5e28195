/*
 * Binds settings under electric.invoice and decides whether electronic invoices are enabled for a
 * purchaser group. The feature is on for every group when allOpen is "1"; otherwise it is on only
 * for ids listed in tenantIds.
 */
package com.calnelor.phoenix.pim.config;

import com.google.api.client.util.Lists;
import com.calnelor.purchaser.common.utils.CommonUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties("electric.invoice")
public class ElectricInvoiceOpenConfig {

	private static final Logger log = LoggerFactory.getLogger(ElectricInvoiceOpenConfig.class);
	
	private String allOpen = "0";
	
	private List<Long> tenantIds = Lists.newArrayList();

	
	public boolean isOpenElectricInvoice(Long purchaserGroupId) {
		// Only the exact string "1" counts as open for all; the default "0" and any other value
		// fall through to the per-id check.
		if ("1".equals(allOpen)) {
			log.info("electricInvoice.allOpen");
			return true;
		}
		
		// Ids rejected by CommonUtils.isEdit return false before the list is searched.
		if (!CommonUtils.isEdit(purchaserGroupId)) {
			return false;
		}
		
		// Uses equals, not ==, so boxed Long ids match by value. For example, tenantIds [5, 9] and
		// id 9 give true, while id 7 gives false.
		return tenantIds.stream().anyMatch(g -> purchaserGroupId.equals(g));
		
	}

	public void setTenantIds(List<Long> tenantIds) {
		// Property binding sets the list through this setter, and the bound ids are logged.
		this.tenantIds = tenantIds;
		log.info("electricInvoiceOpenConfig:{}",tenantIds);
	}

	public String getAllOpen() {
		return allOpen;
	}

	public void setAllOpen(String allOpen) {
		this.allOpen = allOpen;
	}
	
	
}
