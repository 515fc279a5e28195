/*
 * Stand-in for the company framework's BaseController (com.calnelor.xplatframework.controller): the
 * base class of the controllers. No member of it is used here.
 */
package com.calnelor.xplatframework.controller;

public class BaseController {
}
