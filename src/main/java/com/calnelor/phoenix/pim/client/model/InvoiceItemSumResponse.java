/*
 * Answers the cargo quantity sum request with a code, a message and one total per cargo name.
 */
package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceItemSumResponse {

    private Integer code;

    private String message;

    private List<CargoSum> result;

    @Data
    public static class CargoSum {

        private String cargoName;

        /**
         * The sum is a string, so callers parse it before using it as a number.
         */
        private String quantity;
    }
}
