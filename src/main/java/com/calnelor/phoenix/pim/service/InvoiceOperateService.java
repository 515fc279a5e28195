package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.ExportMessageBean;
import com.calnelor.phoenix.pim.client.model.InvoiceOperateDTO;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.multicommand.InvoiceCommand;
import com.calnelor.xplatframework.exception.ResultCode;

import io.vavr.Tuple;
import io.vavr.Tuple3;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The operations on the invoices of the user's group.
 */
@Service
public class InvoiceOperateService {

    private static final Logger log = LoggerFactory.getLogger(InvoiceOperateService.class);

    /**
     * The invoice commands by bean name.
     */
    @Autowired
    private Map<String, InvoiceCommand> invoiceCommands;

    /**
     * Runs the command bean operateType + "Command" on the invoice ids: its success and message
     * (no row messages).
     */
    public Tuple3<Boolean, String, List<ExportMessageBean>> invoiceImageDelete(InvoiceOperateDTO request) {
        log.info("invoiceImageDelete入参:{}", request);
        InvoiceCommand command = invoiceCommands.get(request.getOperateType() + "Command");
        if (command == null || request.getUserInfo() == null) {
            return Tuple.of(false, "不支持的操作类型或用户信息为空", Collections.emptyList());
        }
        MsPimInvoiceResponse response = command.operate(request.getInvoiceIds(), request.getUserInfo());
        return Tuple.of(ResultCode.SUCCESS.getCode().equals(response.getCode()), response.getMessage(), Collections.emptyList());
    }
}
