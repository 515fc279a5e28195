/*
 * Carries a list of record ids as the parameter of a customs request.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CustomsParamBean {

    private List<Long> ids;
}
