package com.calnelor.phoenix.pim.bean;

import lombok.Data;

@Data
public class AccountantInfo {
}
