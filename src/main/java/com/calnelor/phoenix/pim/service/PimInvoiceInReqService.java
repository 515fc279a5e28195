package com.calnelor.phoenix.pim.service;

import org.springframework.stereotype.Service;

/**
 * 同步请求记录: injected into PimSyncRabbitService, which calls none of its members (the records are
 * kept through PimSyncCommonService).
 */
@Service
public class PimInvoiceInReqService {
}
