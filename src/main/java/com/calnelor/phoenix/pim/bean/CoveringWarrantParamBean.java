/*
 * Carries the ids of the payment certificate records that a request addresses.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CoveringWarrantParamBean {

    private List<Long> ids;
}
