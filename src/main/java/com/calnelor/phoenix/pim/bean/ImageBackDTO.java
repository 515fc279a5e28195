/*
 * Carries invoiceNo, invoiceCode, operateType and commitStatus strings, and outside this package
 * it is created only through the Lombok builder.
 */
package com.calnelor.phoenix.pim.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ImageBackDTO {

    private String invoiceNo;

    private String invoiceCode;

    private String operateType;

    private String commitStatus;
}
