package com.calnelor.phoenix.pim.client.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The params of one group are ANDed; the groups of a request are ORed.
 */
@Data
public class MsPimInvoiceParamGroup {

    private List<MsPimInvoiceParam> params = new ArrayList<>();

    public MsPimInvoiceParamGroup params(List<MsPimInvoiceParam> params) {
        this.params = params;
        return this;
    }
}
