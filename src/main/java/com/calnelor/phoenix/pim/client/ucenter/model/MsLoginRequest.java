/*
 * Gateway login credentials, a client id and secret, sent as the body of AccessClient.login.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class MsLoginRequest {

    private String clientId;

    private String secret;
}
