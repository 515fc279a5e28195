/*
 * Wraps a list of invoice-to-business match records for one batch update.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

@Data
public class MsBatchUpdateMatchStatusRequest {

    private List<MsMatchBean> matchList;
}
