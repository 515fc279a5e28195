/*
 * Stand-in for the company framework's BaseService (com.calnelor.xplatframework.service): the base
 * class of the services, which gives them a logger.
 */
package com.calnelor.xplatframework.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseService {

    protected Logger logger = LoggerFactory.getLogger(getClass());
}
