/*
 * Maps each integer business-type code to the invoice status-change operation it triggers. Each
 * constant overrides doBusinessStatusChange, fetches InvoiceOpenService from the Spring context
 * when called, and passes the request unchanged to one service method. It then returns that
 * method's response. A caller first resolves a constant from an incoming code with fromValue, then
 * calls doBusinessStatusChange on it. Because the bean is looked up on every call, the Spring
 * application context must be available before any constant is used.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.client.model.MsBusinessStatusChangeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.InvoiceOpenService;
import com.calnelor.phoenix.tools.enums.base.IEnumIntValue;
import com.calnelor.phoenix.tools.util.SpringContextUtil;

import java.util.stream.Stream;

/**
 * Implements IEnumIntValue through value(), which exposes the same number as code().
 */
public enum BusinessTypeEnum implements IEnumIntValue {

    /** 审核状态变更 */
    AUDIT(1, "审核状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            // The service is fetched from the context rather than held in a field because enum
            // constants are created by the JVM, not by Spring, so they cannot receive injected
            // beans.
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Audit change, keyed by invoice number; the service's response is returned as is.
            return invoiceOpenService.auditStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 付款状态变更 */
    PAYMENT(2, "付款状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Payment change keyed by invoice number; PAYMENTBYNO (7) performs the payment change
            // keyed by sales bill number instead.
            return invoiceOpenService.paymentStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 核销状态变更 */
    SALECONFIRM(3, "核销状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.saleConfirmStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 记账状态变更 */
    CHARGE(4, "记账状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Charge-up change keyed by invoice number; CHARGEBYNO (5) performs the same kind of
            // change keyed by sales bill number.
            return invoiceOpenService.chargeUpStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 记账状态变更根据业务单号 */
    CHARGEBYNO(5, "记账状态变更根据业务单号") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Unlike CHARGE, this routes to the sales-bill-number variant of the charge-up change.
            return invoiceOpenService.chargeUpStatusChangeBySalesbillNo(businessStatusChangeBean);
        }
    },
    /** 报账状态变更 */
    REPORT(6, "报账状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.reportStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 单据付款状态变更 */
    PAYMENTBYNO(7, "单据付款状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Sales-bill-number counterpart of PAYMENT (2).
            return invoiceOpenService.paymentStatusChangeBySalesbillNo(businessStatusChangeBean);
        }
    },
    /** 签收状态变更 */
    SIGNFOR(8, "签收状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.signForStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 配单状态变更 */
    MATCH(9, "配单状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Plain match change; MATCH_BILL_JOINT (13) uses a separate service method for the
            // joined bill number case.
            return invoiceOpenService.matchStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 退回操作 */
    RETREAT(10, "退回操作") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.retreatStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 报销状态变更 */
    REIMBURSEMENT(11, "报销状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.reimbursementStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 数据协同下发状态变更 */
    SEND_STATUS(12, "数据协同下发状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            return invoiceOpenService.invoiceSendStatusChangeByInvoiceNo(businessStatusChangeBean);
        }
    },
    /** 配单状态变更（拼接业务单号） */
    MATCH_BILL_JOINT(13, "配单状态变更（拼接业务单号）") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Differs from MATCH only in the service method called, matchBillJointByInvoiceNo.
            return invoiceOpenService.matchBillJointByInvoiceNo(businessStatusChangeBean);
        }
    },

    /** 冻结状态变更 */
    FREEZE_STATUS(14, "冻结状态变更") {
        @Override
        public MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean) {
            InvoiceOpenService invoiceOpenService = SpringContextUtil.getBean(InvoiceOpenService.class);
            // Freeze change; the last constant, so a new one needs its own code beyond 14 to stay
            // distinct under fromValue.
            return invoiceOpenService.freezeStatusByInvoiceNo(businessStatusChangeBean);
        }
    };

    /**
     * The number callers send to select a constant; fromValue compares against it through value().
     */
    private final Integer code;
    private final String msg;

    BusinessTypeEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return code;
    }

    public String msg() {
        return msg;
    }

    /**
     * Abstract, so every constant must supply its own body; adding a constant without one does not
     * compile.
     */
    public abstract MsPimInvoiceResponse doBusinessStatusChange(MsBusinessStatusChangeRequest businessStatusChangeBean);

    public static BusinessTypeEnum fromValue(int code) {
        // Scans the constants in declaration order and compares each Integer code with the boxed
        // argument by equals. For example, fromValue(5) returns CHARGEBYNO, while an unassigned
        // code such as 0 or 15 yields null. Callers must therefore check for null before
        // dispatching.
        return Stream.of(values()).filter(t -> t.value().equals(code)).findFirst().orElse(null);
    }

    /**
     * Returns the same value as code(), so both accessors stay consistent.
     */
    @Override
    public Integer value() {
        return code;
    }
}
