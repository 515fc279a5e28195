/*
 * Holds PIM limits and switches that Spring Boot binds from properties under the prefix
 * pim.settings, and exposes it as a bean for other components to inject. Each field keeps its
 * initializer as the default unless a matching property is set, and binding writes values through
 * the public setters. equals, hashCode and toString are written out by hand over all nine fields,
 * so any new field must be added to each of them to take part in comparison and logging.
 */
package com.calnelor.phoenix.pim.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 功能说明:pim相关配置
 * 
 */
@Component
@ConfigurationProperties("pim.settings")
public class PimSettings {

    /**
     * Default 36000 seconds is 10 hours; with relaxed binding it can be overridden by a key such
     * as pim.settings.access-token-valid-time-in-seconds.
     */
    private long accessTokenValidTimeInSeconds = 36000L;

    // 最大导出数量
    private long maxCustomExportNum = 50000L;

    // 最大下载发票图片数量
    private long maxDownloadImagsNum = 300L;

    // 批量更新支付状态最大条数
    private long maxImportUpdatePayStatusNum = 5000;

    //导出最大条数 客户自定义导出申请导出
    private long exportLimit = 1000;

    // 发票导入导出会计信息最大行数为1000行
    private long maxImportInvoiceAccountantNum = 1000L;

    //功能开关
    private long isOpen = 0L;

    // 采购方租户id设置
    private long vankePurchaserTenantId;

    /**
     * Default: disabled
     * 接收发票新渠道开关
     */
    private boolean enableReceiveInvoiceNewChannel = false;

	public long getAccessTokenValidTimeInSeconds() {
		return accessTokenValidTimeInSeconds;
	}

	public long getMaxCustomExportNum() {
		return maxCustomExportNum;
	}

	public long getMaxDownloadImagsNum() {
		return maxDownloadImagsNum;
	}

	public long getMaxImportUpdatePayStatusNum() {
		return maxImportUpdatePayStatusNum;
	}

	public long getExportLimit() {
		return exportLimit;
	}

	public long getMaxImportInvoiceAccountantNum() {
		return maxImportInvoiceAccountantNum;
	}

	/**
	 * The switch is a long, not a boolean, so callers compare numbers; it stays 0 unless
	 * configured.
	 */
	public long getIsOpen() {
		return isOpen;
	}

	/**
	 * This field has no initializer, so it reads 0 whenever the property is absent.
	 */
	public long getVankePurchaserTenantId() {
		return vankePurchaserTenantId;
	}

	/**
	 * The getter uses the boolean "is" prefix, but the bound property is still
	 * enable-receive-invoice-new-channel, defaulting to false.
	 */
	public boolean isEnableReceiveInvoiceNewChannel() {
		return enableReceiveInvoiceNewChannel;
	}

	/**
	 * Binding goes through these JavaBean setters, so removing one leaves that field at its
	 * default with no binding error.
	 */
	public void setAccessTokenValidTimeInSeconds(final long accessTokenValidTimeInSeconds) {
		this.accessTokenValidTimeInSeconds = accessTokenValidTimeInSeconds;
	}

	public void setMaxCustomExportNum(final long maxCustomExportNum) {
		this.maxCustomExportNum = maxCustomExportNum;
	}

	public void setMaxDownloadImagsNum(final long maxDownloadImagsNum) {
		this.maxDownloadImagsNum = maxDownloadImagsNum;
	}

	public void setMaxImportUpdatePayStatusNum(final long maxImportUpdatePayStatusNum) {
		this.maxImportUpdatePayStatusNum = maxImportUpdatePayStatusNum;
	}

	public void setExportLimit(final long exportLimit) {
		this.exportLimit = exportLimit;
	}

	public void setMaxImportInvoiceAccountantNum(final long maxImportInvoiceAccountantNum) {
		this.maxImportInvoiceAccountantNum = maxImportInvoiceAccountantNum;
	}

	public void setIsOpen(final long isOpen) {
		this.isOpen = isOpen;
	}

	public void setVankePurchaserTenantId(final long vankePurchaserTenantId) {
		this.vankePurchaserTenantId = vankePurchaserTenantId;
	}

	public void setEnableReceiveInvoiceNewChannel(final boolean enableReceiveInvoiceNewChannel) {
		this.enableReceiveInvoiceNewChannel = enableReceiveInvoiceNewChannel;
	}

	/**
	 * Two instances are equal only when every one of the nine values matches; all fields are
	 * primitives, so the comparison is by value with no null handling needed.
	 */
	@Override
	public boolean equals(final Object o) {
		if (o == this) return true;
		if (!(o instanceof PimSettings)) return false;
		final PimSettings other = (PimSettings) o;
		// The canEqual call keeps equality symmetric: a subclass that overrides canEqual to reject
		// plain PimSettings makes the result false in both directions.
		if (!other.canEqual(this)) return false;
		if (this.getAccessTokenValidTimeInSeconds() != other.getAccessTokenValidTimeInSeconds()) return false;
		if (this.getMaxCustomExportNum() != other.getMaxCustomExportNum()) return false;
		if (this.getMaxDownloadImagsNum() != other.getMaxDownloadImagsNum()) return false;
		if (this.getMaxImportUpdatePayStatusNum() != other.getMaxImportUpdatePayStatusNum()) return false;
		if (this.getExportLimit() != other.getExportLimit()) return false;
		if (this.getMaxImportInvoiceAccountantNum() != other.getMaxImportInvoiceAccountantNum()) return false;
		if (this.getIsOpen() != other.getIsOpen()) return false;
		if (this.getVankePurchaserTenantId() != other.getVankePurchaserTenantId()) return false;
		if (this.isEnableReceiveInvoiceNewChannel() != other.isEnableReceiveInvoiceNewChannel()) return false;
		return true;
	}

	protected boolean canEqual(final Object other) {
		return other instanceof PimSettings;
	}

	/**
	 * Folds each field into an int with multiplier 59, so equal objects, as defined by equals,
	 * always hash the same.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final long $accessTokenValidTimeInSeconds = this.getAccessTokenValidTimeInSeconds();
		// Each long is folded by XOR of its high and low 32 bits; for the default 36000 the high
		// half is zero, so it adds 36000 and result becomes 1*59+36000 = 36059.
		result = result * PRIME + (int) ($accessTokenValidTimeInSeconds >>> 32 ^ $accessTokenValidTimeInSeconds);
		final long $maxCustomExportNum = this.getMaxCustomExportNum();
		result = result * PRIME + (int) ($maxCustomExportNum >>> 32 ^ $maxCustomExportNum);
		final long $maxDownloadImagsNum = this.getMaxDownloadImagsNum();
		result = result * PRIME + (int) ($maxDownloadImagsNum >>> 32 ^ $maxDownloadImagsNum);
		final long $maxImportUpdatePayStatusNum = this.getMaxImportUpdatePayStatusNum();
		result = result * PRIME + (int) ($maxImportUpdatePayStatusNum >>> 32 ^ $maxImportUpdatePayStatusNum);
		final long $exportLimit = this.getExportLimit();
		result = result * PRIME + (int) ($exportLimit >>> 32 ^ $exportLimit);
		final long $maxImportInvoiceAccountantNum = this.getMaxImportInvoiceAccountantNum();
		result = result * PRIME + (int) ($maxImportInvoiceAccountantNum >>> 32 ^ $maxImportInvoiceAccountantNum);
		final long $isOpen = this.getIsOpen();
		result = result * PRIME + (int) ($isOpen >>> 32 ^ $isOpen);
		final long $vankePurchaserTenantId = this.getVankePurchaserTenantId();
		result = result * PRIME + (int) ($vankePurchaserTenantId >>> 32 ^ $vankePurchaserTenantId);
		// The boolean adds 79 when true and 97 when false, so flipping it always changes the hash.
		result = result * PRIME + (this.isEnableReceiveInvoiceNewChannel() ? 79 : 97);
		return result;
	}

	@Override
	public String toString() {
		// Lists all nine fields by name in declaration order, including the tenant id.
		return "PimSettings(accessTokenValidTimeInSeconds=" + this.getAccessTokenValidTimeInSeconds() + ", maxCustomExportNum=" + this.getMaxCustomExportNum() + ", maxDownloadImagsNum=" + this.getMaxDownloadImagsNum() + ", maxImportUpdatePayStatusNum=" + this.getMaxImportUpdatePayStatusNum() + ", exportLimit=" + this.getExportLimit() + ", maxImportInvoiceAccountantNum=" + this.getMaxImportInvoiceAccountantNum() + ", isOpen=" + this.getIsOpen() + ", vankePurchaserTenantId=" + this.getVankePurchaserTenantId() + ", enableReceiveInvoiceNewChannel=" + this.isEnableReceiveInvoiceNewChannel() + ")";
	}
}
