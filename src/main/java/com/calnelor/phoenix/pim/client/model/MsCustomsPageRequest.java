/*
 * A request type that declares no properties, so any two instances compare equal.
 */
package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

@Data
public class MsCustomsPageRequest {
}
