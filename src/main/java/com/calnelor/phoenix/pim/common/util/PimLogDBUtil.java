package com.calnelor.phoenix.pim.common.util;

import org.springframework.stereotype.Component;

/**
 * 日志落库: injected into PimSyncRabbitService, which calls none of its members.
 */
@Component
public class PimLogDBUtil {
}
