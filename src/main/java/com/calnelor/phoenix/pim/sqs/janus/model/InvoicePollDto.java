/*
 * Holds an invoice message body: a wrapper whose data field carries one invoice, which may in turn
 * carry extension details. Every value, amounts and dates included, stays a string, so nothing
 * here parses or validates it. The nested classes write out their own accessors, equals, hashCode
 * and toString, which Lombok keeps in place of the ones @Data would generate. Equality and hashing
 * cover every field, and Invoice compares and hashes its extension through InvoiceExtendBean's own
 * methods.
 */
package com.calnelor.phoenix.pim.sqs.janus.model;

import lombok.Data;

@Data
public class InvoicePollDto {
  /**
   * No default is assigned, so it stays null until set.
   */
  private Invoice data;
  /**
   * Extension details of one invoice; any of the three strings may be null, and equals, hashCode
   * and toString all handle that.
   */
  @Data
  public static class InvoiceExtendBean {
    private String manageStatus;
    private String ensureTime;
    private String userName;

    /**
     * Leaves every field null until its setter is called.
     */
    public InvoiceExtendBean() {
    }

    public String getManageStatus() {
      return this.manageStatus;
    }

    public String getEnsureTime() {
      return this.ensureTime;
    }

    public String getUserName() {
      return this.userName;
    }

    public void setManageStatus(final String manageStatus) {
      this.manageStatus = manageStatus;
    }

    public void setEnsureTime(final String ensureTime) {
      this.ensureTime = ensureTime;
    }

    public void setUserName(final String userName) {
      this.userName = userName;
    }

    /**
     * Two beans are equal when each of the three fields matches, with two nulls counting as a
     * match and a null against a value as a mismatch.
     */
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof InvoiceExtendBean)) return false;
      final InvoiceExtendBean other = (InvoiceExtendBean) o;
      // Asking the other object's canEqual keeps the check symmetric, so a subclass that overrides
      // canEqual to reject this class makes both directions return false.
      if (!other.canEqual(this)) return false;
      final Object this$manageStatus = this.getManageStatus();
      final Object other$manageStatus = other.getManageStatus();
      // Example: manageStatus null here and "1" there returns false at once; null on both sides
      // moves on to ensureTime.
      if (this$manageStatus == null ? other$manageStatus != null : !this$manageStatus.equals(other$manageStatus))
        return false;
      final Object this$ensureTime = this.getEnsureTime();
      final Object other$ensureTime = other.getEnsureTime();
      if (this$ensureTime == null ? other$ensureTime != null : !this$ensureTime.equals(other$ensureTime)) return false;
      final Object this$userName = this.getUserName();
      final Object other$userName = other.getUserName();
      if (this$userName == null ? other$userName != null : !this$userName.equals(other$userName)) return false;
      return true;
    }

    /**
     * A subclass that adds fields should override this together with equals, so that base
     * instances do not compare equal to it.
     */
    protected boolean canEqual(final Object other) {
      return other instanceof InvoiceExtendBean;
    }

    public int hashCode() {
      // Mixes the three fields in declaration order, multiplying by 59 before each one and adding
      // 43 for a null field; int overflow wraps silently. With every field null: 1*59+43=102,
      // 102*59+43=6061, 6061*59+43=357642.
      final int PRIME = 59;
      int result = 1;
      final Object $manageStatus = this.getManageStatus();
      result = result * PRIME + ($manageStatus == null ? 43 : $manageStatus.hashCode());
      final Object $ensureTime = this.getEnsureTime();
      result = result * PRIME + ($ensureTime == null ? 43 : $ensureTime.hashCode());
      final Object $userName = this.getUserName();
      result = result * PRIME + ($userName == null ? 43 : $userName.hashCode());
      // Equal beans get equal hashes because both methods use the same fields; changing a field
      // after the bean is used as a hash key changes its hash and strands the entry.
      return result;
    }

    /**
     * Null fields print as the text null, since string concatenation turns null references into
     * that word.
     */
    public String toString() {
      return "InvoicePollDto.InvoiceExtendBean(manageStatus=" + this.getManageStatus() + ", ensureTime=" + this.getEnsureTime() + ", userName=" + this.getUserName() + ")";
    }
  }

  /**
   * One invoice: identifiers, tax amounts, dates, authorization state and an optional extension,
   * each kept as a string.
   */
  @Data
  public static class Invoice{
    private String invoiceNo;

    private String purchaserTenantId;

    private String purchaserTaxNo;

    private String paperDrewDate;

    /**
     * Amounts are strings, so equals compares them as text: "10.0" and "10.00" count as different.
     */
    private String taxAmount;

    private String effectiveTaxAmount;

    private String authSyncStatus;

    private String authTaxPeriod;

    private String checkTime;

    private String authUse;

    /**
     * Compared and hashed through InvoiceExtendBean's own methods, so two invoices holding
     * separate but field-equal extensions are equal.
     */
    private InvoiceExtendBean invoiceExtend;

    /**
     * Leaves every field null, the extension included, until its setter is called.
     */
    public Invoice() {
    }

    /**
     * These getters and the setters below return and store references as they are, with no checks.
     */
    public String getInvoiceNo() {
      return this.invoiceNo;
    }

    public String getPurchaserTenantId() {
      return this.purchaserTenantId;
    }

    public String getPurchaserTaxNo() {
      return this.purchaserTaxNo;
    }

    public String getPaperDrewDate() {
      return this.paperDrewDate;
    }

    public String getTaxAmount() {
      return this.taxAmount;
    }

    public String getEffectiveTaxAmount() {
      return this.effectiveTaxAmount;
    }

    public String getAuthSyncStatus() {
      return this.authSyncStatus;
    }

    public String getAuthTaxPeriod() {
      return this.authTaxPeriod;
    }

    public String getCheckTime() {
      return this.checkTime;
    }

    public String getAuthUse() {
      return this.authUse;
    }

    public InvoiceExtendBean getInvoiceExtend() {
      return this.invoiceExtend;
    }

    public void setInvoiceNo(final String invoiceNo) {
      this.invoiceNo = invoiceNo;
    }

    public void setPurchaserTenantId(final String purchaserTenantId) {
      this.purchaserTenantId = purchaserTenantId;
    }

    public void setPurchaserTaxNo(final String purchaserTaxNo) {
      this.purchaserTaxNo = purchaserTaxNo;
    }

    public void setPaperDrewDate(final String paperDrewDate) {
      this.paperDrewDate = paperDrewDate;
    }

    public void setTaxAmount(final String taxAmount) {
      this.taxAmount = taxAmount;
    }

    public void setEffectiveTaxAmount(final String effectiveTaxAmount) {
      this.effectiveTaxAmount = effectiveTaxAmount;
    }

    public void setAuthSyncStatus(final String authSyncStatus) {
      this.authSyncStatus = authSyncStatus;
    }

    public void setAuthTaxPeriod(final String authTaxPeriod) {
      this.authTaxPeriod = authTaxPeriod;
    }

    public void setCheckTime(final String checkTime) {
      this.checkTime = checkTime;
    }

    public void setAuthUse(final String authUse) {
      this.authUse = authUse;
    }

    public void setInvoiceExtend(final InvoiceExtendBean invoiceExtend) {
      this.invoiceExtend = invoiceExtend;
    }

    /**
     * Compares all eleven fields in declaration order and returns false at the first mismatch;
     * each comparison treats nulls the same way InvoiceExtendBean.equals does.
     */
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Invoice)) return false;
      final Invoice other = (Invoice) o;
      // Same symmetric canEqual check as in InvoiceExtendBean.
      if (!other.canEqual(this)) return false;
      final Object this$invoiceNo = this.getInvoiceNo();
      final Object other$invoiceNo = other.getInvoiceNo();
      if (this$invoiceNo == null ? other$invoiceNo != null : !this$invoiceNo.equals(other$invoiceNo)) return false;
      final Object this$purchaserTenantId = this.getPurchaserTenantId();
      final Object other$purchaserTenantId = other.getPurchaserTenantId();
      if (this$purchaserTenantId == null ? other$purchaserTenantId != null : !this$purchaserTenantId.equals(other$purchaserTenantId))
        return false;
      final Object this$purchaserTaxNo = this.getPurchaserTaxNo();
      final Object other$purchaserTaxNo = other.getPurchaserTaxNo();
      if (this$purchaserTaxNo == null ? other$purchaserTaxNo != null : !this$purchaserTaxNo.equals(other$purchaserTaxNo))
        return false;
      final Object this$paperDrewDate = this.getPaperDrewDate();
      final Object other$paperDrewDate = other.getPaperDrewDate();
      if (this$paperDrewDate == null ? other$paperDrewDate != null : !this$paperDrewDate.equals(other$paperDrewDate))
        return false;
      final Object this$taxAmount = this.getTaxAmount();
      final Object other$taxAmount = other.getTaxAmount();
      if (this$taxAmount == null ? other$taxAmount != null : !this$taxAmount.equals(other$taxAmount)) return false;
      final Object this$effectiveTaxAmount = this.getEffectiveTaxAmount();
      final Object other$effectiveTaxAmount = other.getEffectiveTaxAmount();
      if (this$effectiveTaxAmount == null ? other$effectiveTaxAmount != null : !this$effectiveTaxAmount.equals(other$effectiveTaxAmount))
        return false;
      final Object this$authSyncStatus = this.getAuthSyncStatus();
      final Object other$authSyncStatus = other.getAuthSyncStatus();
      if (this$authSyncStatus == null ? other$authSyncStatus != null : !this$authSyncStatus.equals(other$authSyncStatus))
        return false;
      final Object this$authTaxPeriod = this.getAuthTaxPeriod();
      final Object other$authTaxPeriod = other.getAuthTaxPeriod();
      if (this$authTaxPeriod == null ? other$authTaxPeriod != null : !this$authTaxPeriod.equals(other$authTaxPeriod))
        return false;
      final Object this$checkTime = this.getCheckTime();
      final Object other$checkTime = other.getCheckTime();
      if (this$checkTime == null ? other$checkTime != null : !this$checkTime.equals(other$checkTime)) return false;
      final Object this$authUse = this.getAuthUse();
      final Object other$authUse = other.getAuthUse();
      if (this$authUse == null ? other$authUse != null : !this$authUse.equals(other$authUse)) return false;
      // The extension is compared last, through InvoiceExtendBean.equals, so its three fields must
      // match as well.
      final Object this$invoiceExtend = this.getInvoiceExtend();
      final Object other$invoiceExtend = other.getInvoiceExtend();
      if (this$invoiceExtend == null ? other$invoiceExtend != null : !this$invoiceExtend.equals(other$invoiceExtend))
        return false;
      return true;
    }

    /**
     * Subclasses adding fields should override this together with equals.
     */
    protected boolean canEqual(final Object other) {
      return other instanceof Invoice;
    }

    /**
     * Same scheme as InvoiceExtendBean.hashCode, run over all eleven fields; the extension adds
     * its own hash, or 43 when it is null.
     */
    public int hashCode() {
      final int PRIME = 59;
      int result = 1;
      final Object $invoiceNo = this.getInvoiceNo();
      result = result * PRIME + ($invoiceNo == null ? 43 : $invoiceNo.hashCode());
      final Object $purchaserTenantId = this.getPurchaserTenantId();
      result = result * PRIME + ($purchaserTenantId == null ? 43 : $purchaserTenantId.hashCode());
      final Object $purchaserTaxNo = this.getPurchaserTaxNo();
      result = result * PRIME + ($purchaserTaxNo == null ? 43 : $purchaserTaxNo.hashCode());
      final Object $paperDrewDate = this.getPaperDrewDate();
      result = result * PRIME + ($paperDrewDate == null ? 43 : $paperDrewDate.hashCode());
      final Object $taxAmount = this.getTaxAmount();
      result = result * PRIME + ($taxAmount == null ? 43 : $taxAmount.hashCode());
      final Object $effectiveTaxAmount = this.getEffectiveTaxAmount();
      result = result * PRIME + ($effectiveTaxAmount == null ? 43 : $effectiveTaxAmount.hashCode());
      final Object $authSyncStatus = this.getAuthSyncStatus();
      result = result * PRIME + ($authSyncStatus == null ? 43 : $authSyncStatus.hashCode());
      final Object $authTaxPeriod = this.getAuthTaxPeriod();
      result = result * PRIME + ($authTaxPeriod == null ? 43 : $authTaxPeriod.hashCode());
      final Object $checkTime = this.getCheckTime();
      result = result * PRIME + ($checkTime == null ? 43 : $checkTime.hashCode());
      final Object $authUse = this.getAuthUse();
      result = result * PRIME + ($authUse == null ? 43 : $authUse.hashCode());
      final Object $invoiceExtend = this.getInvoiceExtend();
      // Because the extension's hash feeds in here, changing a field of a shared extension also
      // changes this invoice's hash.
      result = result * PRIME + ($invoiceExtend == null ? 43 : $invoiceExtend.hashCode());
      return result;
    }

    /**
     * Nests the extension's own toString output inside the parentheses, or the word null when
     * there is no extension.
     */
    public String toString() {
      return "InvoicePollDto.Invoice(invoiceNo=" + this.getInvoiceNo() + ", purchaserTenantId=" + this.getPurchaserTenantId() + ", purchaserTaxNo=" + this.getPurchaserTaxNo() + ", paperDrewDate=" + this.getPaperDrewDate() + ", taxAmount=" + this.getTaxAmount() + ", effectiveTaxAmount=" + this.getEffectiveTaxAmount() + ", authSyncStatus=" + this.getAuthSyncStatus() + ", authTaxPeriod=" + this.getAuthTaxPeriod() + ", checkTime=" + this.getCheckTime() + ", authUse=" + this.getAuthUse() + ", invoiceExtend=" + this.getInvoiceExtend() + ")";
    }
  }
}
