/*
 * Stand-in for the company purchaser-config client's ConfigItemResponse
 * (com.calnelor.purconfig.client.model.config): one config item of a tenant; its content is JSON.
 */
package com.calnelor.purconfig.client.model.config;

public class ConfigItemResponse {

    private Integer code;

    private ConfigItem result;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public ConfigItem getResult() {
        return result;
    }

    public void setResult(ConfigItem result) {
        this.result = result;
    }

    public static class ConfigItem {

        private String configContent;

        public String getConfigContent() {
            return configContent;
        }

        public void setConfigContent(String configContent) {
            this.configContent = configContent;
        }
    }
}
