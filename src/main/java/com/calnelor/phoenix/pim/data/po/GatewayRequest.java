/*
 * Holds a client id and a secret; Lombok supplies the accessors and both constructors.
 */
package com.calnelor.phoenix.pim.data.po;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class GatewayRequest {

    private String clientId;

    private String secret;
}
